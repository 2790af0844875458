/*
 * Names PhotosViewModel as a string map key, and the typed static field keeps the class
 * referenced.
 */
package com.norsalix.gallery.ui.viewmodel;

public final class PhotosViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PhotosViewModel keepFieldType;

  public static String lazyClassKeyName = "com.norsalix.gallery.ui.viewmodel.PhotosViewModel";
}
