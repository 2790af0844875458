/*
 * Creates MetadataService instances from a single Context provider and resolves that provider
 * again on every get call, so nothing is cached here.
 */
package com.norsalix.gallery.services;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class MetadataService_Factory implements Factory<MetadataService> {
  private final Provider<Context> contextProvider;

  public MetadataService_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MetadataService get() {
    return newInstance(contextProvider.get());
  }

  public static MetadataService_Factory create(javax.inject.Provider<Context> contextProvider) {
    // This overload wraps its javax.inject argument into a Dagger provider and otherwise matches
    // the other create.
    return new MetadataService_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static MetadataService_Factory create(Provider<Context> contextProvider) {
    return new MetadataService_Factory(contextProvider);
  }

  public static MetadataService newInstance(Context context) {
    return new MetadataService(context);
  }
}
