/*
 * Tests the recycle bin: moving items to it, restoring, deleting for good, and a media sync that
 * keeps favourite, bin and locked state. It also tests the cleanup worker that purges items binned
 * long enough. For that, the test backdates one row's trashedAt in the app database, builds the
 * worker through the app's own factory and runs doWork directly.
 */
package com.norsalix.gallery

import android.database.sqlite.SQLiteDatabase
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.norsalix.gallery.workers.TrashCleanupWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/** The worker parameters that CoroutineWorker.doWork never reads. */
@Suppress("UNCHECKED_CAST")
private fun <T> none(): T = null as T

@RunWith(RobolectricTestRunner::class)
class TrashTest : GalleryTest({
    jpeg("DCIM/Camera/a.jpg", daysAgo = 3)
    jpeg("DCIM/Camera/b.jpg", daysAgo = 2)
    jpeg("DCIM/Camera/c.jpg", daysAgo = 1)
}) {
    // Bins items by content id through the model, then waits until the bin holds as many items as
    // were named. This assumes the bin starts empty.
    private fun trash(vararg names: String) {
        awaitItem("a.jpg")
        model.moveToTrash(names.map { entry(it).contentId })
        await { model.trashedMedia.value.size == names.size }
    }

    private fun inBinSelect(name: String, action: String) {
        click("Albums")
        click("Recycle bin")
        // In the bin, an item is described by its content id joined to its name, so an id of 12
        // gives 12_b.jpg.
        val binned = "${entry(name).contentId}_$name"
        awaitItem(binned)
        // The long press selects the item so that the bar shows the requested action.
        compose.onNodeWithContentDescription(binned).performTouchInput { longClick() }
        compose.onNodeWithContentDescription(action).performClick()
    }

    @Test
    fun restorePutsAnItemBackInPhotosAtItsPlace() {
        awaitItem("b.jpg")
        val before = model.photos.value
        trash("b.jpg")
        inBinSelect("b.jpg", "Restore")
        // The restored photo list equals the one taken before binning, so both the order and the
        // entry fields match.
        await { model.trashedMedia.value.isEmpty() && model.photos.value == before }
        assertTrue(File(media.folder, "DCIM/Camera/b.jpg").exists())
    }

    @Test
    fun deletePermanentlyRemovesTheFileAndTheRow() {
        trash("b.jpg")
        val binned = File(entry("b.jpg").path)
        inBinSelect("b.jpg", "Delete permanently")
        // The action opens a confirmation whose clickable button has the same label.
        compose.onNode(hasText("Delete permanently") and hasClickAction()).performClick()
        await { model.trashedMedia.value.isEmpty() }
        assertFalse(binned.exists())
        // The two untouched items stay in the library.
        assertEquals(2, model.photos.value.size)
    }

    @Test
    fun theWorkerPurgesWhatIsInTheBinPastItsTime() {
        trash("a.jpg", "b.jpg")
        val old = entry("a.jpg")
        SQLiteDatabase.openDatabase(compose.activity.getDatabasePath("gallery.db").path, null, SQLiteDatabase.OPEN_READWRITE).use {
            // Backdates a.jpg's bin time by 31 days, which the test expects to be past the
            // worker's limit. b.jpg keeps its fresh time.
            it.execSQL("UPDATE media SET trashedAt = ? WHERE contentId = ?",
                arrayOf(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31), old.contentId))
        }
        val app = compose.activity.application as PixelGalleryApp
        // Builds the parameters the worker needs. The task executor runs each task inline.
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            { it.run() }, Dispatchers.Default, none(), app.workerFactory, none(), none())
        // The app's configured factory builds the worker the same way the app's WorkManager
        // configuration would.
        val worker = app.workManagerConfiguration.workerFactory
            .createWorkerWithDefaultFallback(app, TrashCleanupWorker::class.java.name, params)!!
        assertEquals(ListenableWorker.Result.success(), runBlocking { (worker as TrashCleanupWorker).doWork() })
        await { model.trashedMedia.value.size == 1 }
        assertFalse(File(old.path).exists())
        // Only the recently binned b.jpg remains, and its originalPath still names the file it
        // came from.
        assertEquals(listOf("b.jpg"), model.trashedMedia.value.map { File(it.originalPath!!).name })
    }

    @Test
    fun aSyncKeepsFavouriteBinAndLockedStateAndDropsVanishedFiles() {
        trash("b.jpg")
        model.toggleFavourite(entry("a.jpg").contentId, false)
        model.moveToLocked(listOf(entry("c.jpg").contentId))
        await { model.vaultEntries.value.size == 1 && model.favourites.value.size == 1 }
        // Adds a file after start. The next sync raises the library from one item (a.jpg, since b
        // is binned and c locked) to two.
        val vanishing = media.jpeg("DCIM/Camera/d.jpg", daysAgo = 0)
        model.sync()
        await { model.photos.value.size == 2 }
        vanishing.delete()
        model.sync()
        await { model.photos.value.size == 1 }
        // The favourite, bin and locked state survive both syncs unchanged.
        assertEquals(listOf("a.jpg"), model.favourites.value.map { File(it.path).name })
        assertEquals(1, model.trashedMedia.value.size)
        assertEquals(1, model.vaultEntries.value.size)
    }
}
