/*
 * Adds TrashCleanupWorker's assisted factory to a string-keyed map of worker factories, under the
 * worker's fully qualified class name as the key.
 */
package com.norsalix.gallery.workers;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface TrashCleanupWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.norsalix.gallery.workers.TrashCleanupWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(TrashCleanupWorker_AssistedFactory factory);
}
