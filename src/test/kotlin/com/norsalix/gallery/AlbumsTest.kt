/*
 * Exercises the Albums tab against three JPEGs in two folders: Camera holds two items and Trip
 * holds one. Each test first waits for the library to load and then opens the tab. It then drives
 * the album, hide, exclude and empty-screen flows through on-screen text, and checks the results
 * both in the UI and in the view model's photo list.
 */
package com.norsalix.gallery

import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AlbumsTest : GalleryTest({
    jpeg("DCIM/Camera/a.jpg", daysAgo = 2)
    jpeg("DCIM/Camera/b.jpg", daysAgo = 1)
    jpeg("Pictures/Trip/c.jpg", daysAgo = 1)
}) {
    // True when any entry in the view model's current photo list has this file name. The hide,
    // exclude and undo tests wait on it because those changes reach the library asynchronously.
    private fun inLibrary(name: String) = model.photos.value.any { File(it.path).name == name }

    private fun openAlbums() {
        // Waiting for an item in the Photos grid first means the library has been read before the
        // tab switch, so the album tiles exist.
        awaitItem("c.jpg")
        click("Albums")
        compose.waitForIdle()
    }

    private fun selectTripAnd(action: String) {
        // A long press puts the Trip album into selection, which exposes the action the caller
        // names.
        compose.onNodeWithText("Trip").performTouchInput { longClick() }
        click(action)
    }

    @Test
    fun anAlbumOpensWithOnlyItsOwnItems() {
        openAlbums()
        click("Camera")
        awaitItem("a.jpg")
        compose.onNodeWithContentDescription("b.jpg").assertExists()
        compose.onNodeWithContentDescription("c.jpg").assertDoesNotExist()
    }

    @Test
    fun hidingAnAlbumTakesItsItemsOutAndUnhidingBringsThemBack() {
        openAlbums()
        selectTripAnd("Hide album")
        // The hide completes asynchronously, so the test waits on the model instead of asserting
        // at once.
        await { !inLibrary("c.jpg") }
        compose.onNodeWithText("Trip").assertDoesNotExist()
        click("Hidden albums")
        compose.onNodeWithText("Trip").assertExists()
        compose.onNodeWithContentDescription("Unhide").performClick()
        await { inLibrary("c.jpg") }
        compose.onNodeWithText("No hidden albums").assertExists()
    }

    @Test
    fun excludingAFolderDropsItsItemsAndRemovingTheExclusionBringsThemBack() {
        openAlbums()
        selectTripAnd("Exclude album")
        // Two of the three items remain once the Trip folder's single item is excluded.
        await { model.photos.value.size == 2 }
        compose.onNodeWithContentDescription("Settings").performClick()
        click("Excluded folders")
        // Excluded folders are listed by their absolute path under the rule's temporary media
        // folder.
        compose.onNodeWithText(File(media.folder, "Pictures/Trip").path).assertExists()
        click("Remove")
        await { inLibrary("c.jpg") }
        compose.onNodeWithText("No excluded folders").assertExists()
    }

    @Test
    fun screensWithNothingToListShowTheirEmptyText() {
        openAlbums()
        listOf("Favourites" to "No favourites", "Recycle bin" to "Recycle bin is empty", "Hidden albums" to "No hidden albums")
            .forEach { (screen, empty) ->
                click(screen)
                compose.onNodeWithText(empty).assertExists()
                // Returning to Albums lets the next label in the list be clicked.
                back()
            }
    }
}
