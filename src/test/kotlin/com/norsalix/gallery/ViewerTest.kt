/*
 * Tests the full-screen viewer on four files. They are a JPEG with EXIF date, camera and location
 * tags, a plain JPEG, a 64-byte .mp4 dated three days back, and a JPEG with a motion-photo XMP
 * marker and trailing bytes appended. Each test opens an item from the grid and acts through the
 * viewer's buttons. It then checks the model, the started intents, the media3 PlayerView and the
 * recorded wallpaper.
 */
package com.norsalix.gallery

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.ViewGroup
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.core.view.descendants
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.ViewModelProvider
import androidx.media3.ui.PlayerView
import com.norsalix.gallery.ui.viewmodel.PhotosViewModel
import np.com.sawin.wallpaper_manager_plus.LiveWallpaperService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.io.InputStream

/** Records the wallpaper stream: Robolectric's own shadow needs an SDK 36 class that SDK 35 lacks. */
@Implements(WallpaperManager::class)
class RecordingWallpaperManager {
    /**
     * Replaces WallpaperManager.setStream under Robolectric and keeps the bytes for the test. It
     * returns 1 as the wallpaper id.
     */
    @Implementation
    protected fun setStream(data: InputStream, hint: Rect?, backup: Boolean, which: Int): Int {
        wallpaper = data.readBytes()
        return 1
    }

    /**
     * Lives in the companion, so it persists across tests in the process; only
     * sharesAndSetsWallpapers reads it.
     */
    companion object { var wallpaper: ByteArray? = null }
}

/**
 * The bytes appended after the motion-photo marker. The test expects the viewer to hand exactly
 * these bytes to the player.
 */
private val MOTION_CLIP = byteArrayOf(0, 0, 0, 16) + "ftypmp42".toByteArray() + ByteArray(4)

@RunWith(RobolectricTestRunner::class)
class ViewerTest {
    private val media = GalleryRule {
        ExifInterface(jpeg("DCIM/a.jpg", daysAgo = 1, minutes = 5).path).run {
            setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2024:05:06 07:08:09")
            setAttribute(ExifInterface.TAG_MAKE, "Pixel")
            setAttribute(ExifInterface.TAG_MODEL, "8")
            setLatLong(48.5, 2.25)
            saveAttributes()
        }
        jpeg("DCIM/b.jpg", daysAgo = 1)
        // Written without jpeg(), so its time is set by hand to three days before the file was
        // created.
        File(folder, "DCIM/clip.mp4").apply { writeBytes(ByteArray(64)); setLastModified(lastModified() - 3 * 86_400_000L) }
        jpeg("DCIM/m.jpg", daysAgo = 5).apply {
            val taken = lastModified()
            // Appending changes the modification time, so the earlier time is put back to keep
            // m.jpg five days old.
            appendBytes("<x:xmpmeta GCamera:MotionPhoto=\"1\"/>".toByteArray() + MOTION_CLIP)
            setLastModified(taken)
        }
    }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(media).around(compose)

    // Resolved from the current activity on each use.
    private val model get() = ViewModelProvider(compose.activity)[PhotosViewModel::class.java]
    private val app get() = compose.activity.application
    private fun click(description: String) = compose.onNodeWithContentDescription(description).performClick()
    private fun clickText(text: String) = compose.onNodeWithText(text).performClick()
    // single throws unless exactly one library entry has that name.
    private fun entry(name: String) = model.photos.value.single { File(it.path).name == name }
    private fun await(condition: () -> Boolean) = compose.waitUntil(10_000, condition)
    // Waits for idle so the next page is composed before the test reads it.
    private fun swipe() = compose.onRoot().performTouchInput { swipeLeft() }.also { compose.waitForIdle() }

    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    // PlayerView is an Android view rather than a compose node, so it is found by walking the
    // window's view tree.
    private fun players() = (compose.activity.window.decorView as ViewGroup).descendants.filterIsInstance<PlayerView>().toList()

    // Counts matching text nodes so callers can wait for an exact number.
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    private fun open(name: String) {
        await { compose.onAllNodesWithContentDescription(name).fetchSemanticsNodes().isNotEmpty() }
        click(name)
    }

    @Test
    fun favouritesSwipesAndPlaysVideos() {
        open("b.jpg")
        click("Favourite")
        await { model.favourites.value.map { File(it.path).name } == listOf("b.jpg") }
        swipe()
        // Newest first, the order is a, b, clip, m, so swiping left from b.jpg lands on clip.mp4.
        await { players().isNotEmpty() }
        val player = players().single().player!!
        assertEquals(entry("clip.mp4").uri, player.currentMediaItem!!.localConfiguration!!.uri.toString())
        // The video starts playing without a tap.
        assertEquals(true, player.playWhenReady)
        // A tap at 30% of the screen height hides the viewer's buttons, so Favourite is gone.
        compose.onRoot().performTouchInput { click(Offset(centerX, height * 0.3f)) }
        compose.onNodeWithContentDescription("Favourite").assertDoesNotExist()
        back()
        clickText("Albums")
        clickText("Favourites")
        open("b.jpg")
        // Unfavouriting b.jpg from inside the Favourites album empties the album, so its empty
        // text appears.
        click("Favourite")
        await { shown("No favourites") == 1 }
    }

    @Test
    fun deleteAndRestore() {
        open("a.jpg")
        val id = entry("a.jpg").contentId
        click("Delete")
        // Delete in the viewer bins the item without a confirmation step.
        await { model.trashedMedia.value.map { it.contentId } == listOf(id) }
        compose.onNodeWithContentDescription("b.jpg").assertExists()
        clickText("Albums")
        clickText("Recycle bin")
        // Binned items carry the id_name description.
        open("${id}_a.jpg")
        click("Restore")
        await { model.trashedMedia.value.isEmpty() && model.photos.value.any { it.contentId == id } }
    }

    @Test
    fun infoShowsTheFileDetails() {
        open("a.jpg")
        click("Info")
        // The EXIF original date is shown exactly as it is stored.
        await { shown("2024:05:06 07:08:09") == 1 }
        // The make and model show joined by a space, and the latitude and longitude show to five
        // decimals, each exactly once.
        assertEquals(2, shown("Pixel 8") + shown("48.50000, 2.25000"))
        back()
        open("b.jpg")
        click("Info")
        // A JPEG with no EXIF tags shows Unknown in three fields.
        await { shown("Unknown") == 3 }
    }

    @Test
    @Config(shadows = [RecordingWallpaperManager::class])
    fun sharesAndSetsWallpapers() {
        open("a.jpg")
        click("Share")
        // Sharing one item sends ACTION_SEND inside a chooser, carrying a file provider URI.
        val send = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("com.norsalix.gallery.fileprovider", send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.authority)
        click("More")
        clickText("Set as wallpaper")
        // For an image, the wallpaper receives the file's bytes unchanged.
        await { RecordingWallpaperManager.wallpaper.contentEquals(File(entry("a.jpg").path).readBytes()) }
        back()
        open("clip.mp4")
        click("More")
        clickText("Set as wallpaper")
        // For a video, the action opens the live-wallpaper picker instead, and the library's live
        // wallpaper service holds the clip's path.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(app).nextStartedActivity.action)
        val clip = entry("clip.mp4")
        assertEquals(clip.path, LiveWallpaperService.currentWallpaperName)
        click("More")
        clickText("Move to locked folder")
        await { model.vaultEntries.value.map { it.contentId } == listOf(clip.contentId) }
        // After the clip moves to the locked folder, a.jpg is still on screen.
        compose.onNodeWithContentDescription("a.jpg").assertExists()
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aMotionPhotoPlaysItsEmbeddedClip() {
        open("m.jpg")
        await { compose.onAllNodesWithContentDescription("Motion Photo").fetchSemanticsNodes().isNotEmpty() }
        click("Motion Photo")
        await { players().isNotEmpty() }
        // The player's source is a file on disk, and its whole content must equal MOTION_CLIP.
        val clip = File(players().single().player!!.currentMediaItem!!.localConfiguration!!.uri.path!!)
        assertArrayEquals(MOTION_CLIP, clip.readBytes())
    }
}
