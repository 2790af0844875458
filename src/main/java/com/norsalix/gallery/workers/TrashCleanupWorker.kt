package com.norsalix.gallery.workers

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.norsalix.gallery.data.repository.MediaRepository
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

/** Deletes for good what has been in the recycle bin longer than the bin keeps it. */
@HiltWorker
class TrashCleanupWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val repository: MediaRepository,
) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        repository.purgeTrash()
        return Result.success()
    }

    companion object {
        const val WORK_NAME = "trash_cleanup"
    }
}
