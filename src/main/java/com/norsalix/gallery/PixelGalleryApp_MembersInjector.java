/*
 * Puts a HiltWorkerFactory into the application's workerFactory field after the application object
 * exists, taking the factory from a provider.
 */
package com.norsalix.gallery;

import androidx.hilt.work.HiltWorkerFactory;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PixelGalleryApp_MembersInjector implements MembersInjector<PixelGalleryApp> {
  /**
   * The provider is read on every injectMembers call and its result is not kept here.
   */
  private final Provider<HiltWorkerFactory> workerFactoryProvider;

  public PixelGalleryApp_MembersInjector(Provider<HiltWorkerFactory> workerFactoryProvider) {
    this.workerFactoryProvider = workerFactoryProvider;
  }

  public static MembersInjector<PixelGalleryApp> create(
      Provider<HiltWorkerFactory> workerFactoryProvider) {
    return new PixelGalleryApp_MembersInjector(workerFactoryProvider);
  }

  public static MembersInjector<PixelGalleryApp> create(
      javax.inject.Provider<HiltWorkerFactory> workerFactoryProvider) {
    // Adapts a javax.inject provider to Dagger's Provider type so both create overloads reach the
    // same constructor.
    return new PixelGalleryApp_MembersInjector(Providers.asDaggerProvider(workerFactoryProvider));}

  @Override
  public void injectMembers(PixelGalleryApp instance) {
    injectWorkerFactory(instance, workerFactoryProvider.get());
  }

  /**
   * Lets a caller that already holds a factory set the field without going through a provider.
   */
  public static void injectWorkerFactory(PixelGalleryApp instance, HiltWorkerFactory workerFactory) {
    instance.workerFactory = workerFactory;
  }
}
