/*
 * Supplies a MediaDao by taking a GalleryDatabase from the stored provider and passing it to
 * provideMediaDao on the DatabaseModule singleton.
 */
package com.norsalix.gallery.di;

import com.norsalix.gallery.data.local.GalleryDatabase;
import com.norsalix.gallery.data.local.dao.MediaDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class DatabaseModule_ProvideMediaDaoFactory implements Factory<MediaDao> {
  private final Provider<GalleryDatabase> dbProvider;

  public DatabaseModule_ProvideMediaDaoFactory(Provider<GalleryDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public MediaDao get() {
    return provideMediaDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideMediaDaoFactory create(
      javax.inject.Provider<GalleryDatabase> dbProvider) {
    return new DatabaseModule_ProvideMediaDaoFactory(Providers.asDaggerProvider(dbProvider));
  }

  public static DatabaseModule_ProvideMediaDaoFactory create(Provider<GalleryDatabase> dbProvider) {
    return new DatabaseModule_ProvideMediaDaoFactory(dbProvider);
  }

  public static MediaDao provideMediaDao(GalleryDatabase db) {
    // A null result from the module method is rejected here with a NullPointerException rather
    // than entering the graph, because provides methods may not return null unless marked
    // nullable.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideMediaDao(db));
  }
}
