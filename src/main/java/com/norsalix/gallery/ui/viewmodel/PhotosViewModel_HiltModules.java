/*
 * Declares two Dagger modules that register PhotosViewModel with Hilt's view model maps, each
 * keyed lazily by class name.
 */
package com.norsalix.gallery.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PhotosViewModel_HiltModules {
  private PhotosViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Adds the injected PhotosViewModel as a ViewModel entry in Hilt's view model map.
     */
    @Binds
    @IntoMap
    @LazyClassKey(PhotosViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(PhotosViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The true value only marks the key as present in the key-set map.
     */
    @Provides
    @IntoMap
    @LazyClassKey(PhotosViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
