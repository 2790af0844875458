/*
 * Builds TrashCleanupWorker objects by joining the Context and WorkerParameters passed to get with
 * a MediaRepository taken from a provider. The two create overloads accept either provider type.
 * newInstance does the construction itself, so a worker can also be built without a factory
 * instance.
 */
package com.norsalix.gallery.workers;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.norsalix.gallery.data.repository.MediaRepository;

import dagger.internal.Provider;
import dagger.internal.Providers;

public final class TrashCleanupWorker_Factory {
  private final Provider<MediaRepository> repositoryProvider;

  public TrashCleanupWorker_Factory(Provider<MediaRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public TrashCleanupWorker get(Context context, WorkerParameters params) {
    // The provider is asked once per worker, so each worker gets whatever repository the provider
    // returns at that moment.
    return newInstance(context, params, repositoryProvider.get());
  }

  public static TrashCleanupWorker_Factory create(
      javax.inject.Provider<MediaRepository> repositoryProvider) {
    return new TrashCleanupWorker_Factory(Providers.asDaggerProvider(repositoryProvider));
  }

  public static TrashCleanupWorker_Factory create(Provider<MediaRepository> repositoryProvider) {
    return new TrashCleanupWorker_Factory(repositoryProvider);
  }

  public static TrashCleanupWorker newInstance(Context context, WorkerParameters params,
      MediaRepository repository) {
    return new TrashCleanupWorker(context, params, repository);
  }
}
