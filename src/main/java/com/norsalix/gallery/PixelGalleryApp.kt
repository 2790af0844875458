/*
 * Application entry that gives WorkManager a configuration whose worker factory comes from Hilt,
 * so workers can receive injected dependencies. It also schedules the daily bin cleanup.
 */
package com.norsalix.gallery

import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.norsalix.gallery.workers.TrashCleanupWorker
import dagger.hilt.android.HiltAndroidApp
import java.util.concurrent.TimeUnit
import javax.inject.Inject

@HiltAndroidApp
class PixelGalleryApp : Hilt_PixelGalleryApp(), Configuration.Provider {
    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    /**
     * Read when WorkManager initialises on demand, which needs workerFactory to be injected by
     * then.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerFactory).build()

    override fun onCreate() {
        super.onCreate()
        // KEEP leaves an already scheduled request alone, so each launch does not restart the
        // one-day period.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            TrashCleanupWorker.WORK_NAME,
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<TrashCleanupWorker>(1, TimeUnit.DAYS).build(),
        )
    }
}
