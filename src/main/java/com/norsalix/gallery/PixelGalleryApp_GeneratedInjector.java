/*
 * Declares the method through which SingletonC injects a PixelGalleryApp's members.
 */
package com.norsalix.gallery;

public interface PixelGalleryApp_GeneratedInjector {
  void injectPixelGalleryApp(PixelGalleryApp pixelGalleryApp);
}
