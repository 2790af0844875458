/*
 * Constructs PhotosViewModel objects from a MediaRepository, a SettingsRepository and a
 * MetadataService, each drawn from its own stored provider. Within this class, get resolves all
 * three providers afresh and delegates to newInstance, which is the one place the constructor is
 * called. A change to the view model's constructor parameters must therefore be mirrored in the
 * fields, both create overloads and newInstance. Nothing is cached, so every get returns a new
 * view model.
 */
package com.norsalix.gallery.ui.viewmodel;

import com.norsalix.gallery.data.repository.MediaRepository;
import com.norsalix.gallery.data.repository.SettingsRepository;
import com.norsalix.gallery.services.MetadataService;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PhotosViewModel_Factory implements Factory<PhotosViewModel> {
  private final Provider<MediaRepository> repositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<MetadataService> metadataServiceProvider;

  public PhotosViewModel_Factory(Provider<MediaRepository> repositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<MetadataService> metadataServiceProvider) {
    this.repositoryProvider = repositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.metadataServiceProvider = metadataServiceProvider;
  }

  @Override
  public PhotosViewModel get() {
    // If any provider throws, no view model is created and the exception reaches the caller.
    return newInstance(repositoryProvider.get(), settingsRepositoryProvider.get(), metadataServiceProvider.get());
  }

  public static PhotosViewModel_Factory create(
      javax.inject.Provider<MediaRepository> repositoryProvider,
      javax.inject.Provider<SettingsRepository> settingsRepositoryProvider,
      javax.inject.Provider<MetadataService> metadataServiceProvider) {
    // Each javax.inject provider is adapted with Providers.asDaggerProvider so the constructor
    // sees a single provider type.
    return new PhotosViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(settingsRepositoryProvider), Providers.asDaggerProvider(metadataServiceProvider));
  }

  public static PhotosViewModel_Factory create(
      Provider<MediaRepository> repositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<MetadataService> metadataServiceProvider) {
    return new PhotosViewModel_Factory(repositoryProvider, settingsRepositoryProvider, metadataServiceProvider);
  }

  public static PhotosViewModel newInstance(MediaRepository repository,
      SettingsRepository settingsRepository, MetadataService metadataService) {
    return new PhotosViewModel(repository, settingsRepository, metadataService);
  }
}
