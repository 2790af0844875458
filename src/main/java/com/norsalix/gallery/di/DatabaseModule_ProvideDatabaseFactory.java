/*
 * Dagger factory for the database binding. Each get() pulls a Context from its provider and passes
 * it to provideDatabase on DatabaseModule's Kotlin object instance, building a new database each
 * time. The two create overloads take either provider type and adapt javax.inject providers to
 * Dagger's.
 */
package com.norsalix.gallery.di;

import android.content.Context;

import com.norsalix.gallery.data.local.GalleryDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

/**
 * Checked in: dagger-compiler writes no factory for DatabaseModule, which javac sees only as a
 * class file compiled by kotlinc.
 */
public final class DatabaseModule_ProvideDatabaseFactory implements Factory<GalleryDatabase> {
  private final Provider<Context> contextProvider;

  public DatabaseModule_ProvideDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GalleryDatabase get() {
    return provideDatabase(contextProvider.get());
  }

  public static DatabaseModule_ProvideDatabaseFactory create(
      javax.inject.Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideDatabaseFactory(Providers.asDaggerProvider(contextProvider));
  }

  public static DatabaseModule_ProvideDatabaseFactory create(Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideDatabaseFactory(contextProvider);
  }

  public static GalleryDatabase provideDatabase(Context context) {
    // checkNotNullFromProvides throws if the module returns null, instead of injecting null.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDatabase(context));
  }
}
