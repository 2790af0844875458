/*
 * Holds the same class-name key as the binds-module counterpart, here for the key-set provide
 * entry.
 */
package com.norsalix.gallery.ui.viewmodel;

public final class PhotosViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static PhotosViewModel keepFieldType;

  public static String lazyClassKeyName = "com.norsalix.gallery.ui.viewmodel.PhotosViewModel";
}
