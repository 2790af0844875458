/*
 * Declares a factory that Dagger implements, which builds TrashCleanupWorker through the
 * WorkerAssistedFactory contract.
 */
package com.norsalix.gallery.workers;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface TrashCleanupWorker_AssistedFactory extends WorkerAssistedFactory<TrashCleanupWorker> {
}
