/*
 * Builds MediaRepository instances by taking a Context, a MediaDao and a SettingsRepository from
 * three stored providers and passing them to the constructor. Each get call asks every provider
 * again. Whether instances are shared therefore depends on the providers handed in, not on this
 * class. The two create overloads differ only in the provider type they accept: javax.inject
 * providers are wrapped into Dagger providers first.
 */
package com.norsalix.gallery.data.repository;

import android.content.Context;

import com.norsalix.gallery.data.local.dao.MediaDao;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class MediaRepository_Factory implements Factory<MediaRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<MediaDao> mediaDaoProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public MediaRepository_Factory(Provider<Context> contextProvider,
      Provider<MediaDao> mediaDaoProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.mediaDaoProvider = mediaDaoProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  @Override
  public MediaRepository get() {
    // Providers are read in constructor argument order, and a provider that throws stops the call
    // before any repository is built.
    return newInstance(contextProvider.get(), mediaDaoProvider.get(), settingsRepositoryProvider.get());
  }

  public static MediaRepository_Factory create(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<MediaDao> mediaDaoProvider,
      javax.inject.Provider<SettingsRepository> settingsRepositoryProvider) {
    return new MediaRepository_Factory(Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(mediaDaoProvider), Providers.asDaggerProvider(settingsRepositoryProvider));
  }

  public static MediaRepository_Factory create(Provider<Context> contextProvider,
      Provider<MediaDao> mediaDaoProvider,
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new MediaRepository_Factory(contextProvider, mediaDaoProvider, settingsRepositoryProvider);
  }

  public static MediaRepository newInstance(Context context, MediaDao mediaDao,
      SettingsRepository settingsRepository) {
    return new MediaRepository(context, mediaDao, settingsRepository);
  }
}
