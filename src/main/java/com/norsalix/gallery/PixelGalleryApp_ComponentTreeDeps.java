/*
 * An empty final class; its type is its only content.
 */
package com.norsalix.gallery;

public final class PixelGalleryApp_ComponentTreeDeps {}
