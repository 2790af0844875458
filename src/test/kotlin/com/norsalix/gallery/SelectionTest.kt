/*
 * Tests multi-selection in the Photos grid over three items in one folder. Deleting a selection
 * moves both items to the bin and removes their files. Sharing sends both as file provider URIs.
 * Favouriting one item makes the Favourites album list only that item.
 */
package com.norsalix.gallery

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SelectionTest : GalleryTest({
    jpeg("DCIM/Camera/a.jpg", daysAgo = 2)
    jpeg("DCIM/Camera/b.jpg", daysAgo = 1)
    jpeg("DCIM/Camera/c.jpg", daysAgo = 1, minutes = 5)
}) {
    @Test
    fun twoSelectedShowTheirCountAndDeleteMovesBothToTheBin() {
        // c.jpg is the newest and b.jpg the next, so the drag covers exactly these two and not
        // a.jpg.
        select("c.jpg", "b.jpg")
        compose.onNodeWithText("2 selected").assertExists()
        compose.onNodeWithContentDescription("Delete").performClick()
        // The first Delete opens a confirmation, and this matches its clickable Delete button.
        compose.onNode(hasText("Delete") and hasClickAction()).performClick()
        await { model.trashedMedia.value.size == 2 && model.photos.value.size == 1 }
        assertEquals("a.jpg", File(model.photos.value.single().path).name)
        // Binning moves the file out of the media folder.
        assertFalse(File(media.folder, "DCIM/Camera/b.jpg").exists())
        compose.onNodeWithText("2 selected").assertDoesNotExist()
    }

    @Test
    fun shareOfTwoSendsBothUrisAndClearEmptiesTheSelection() {
        select("c.jpg", "b.jpg")
        compose.onNodeWithContentDescription("Share").performClick()
        // Share starts a chooser, and the real send intent travels in its EXTRA_INTENT.
        val chooser = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        val uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // Every shared URI uses the app's file provider authority.
        assertEquals(listOf("com.norsalix.gallery.fileprovider"), uris.map { it.authority }.distinct())
        assertEquals(setOf("c.jpg", "b.jpg"), uris.map { it.lastPathSegment }.toSet())
        compose.onNodeWithContentDescription("Clear selection").performClick()
        compose.onNodeWithText("2 selected").assertDoesNotExist()
        compose.onNodeWithText("Gallery").assertExists()
    }

    @Test
    fun favouritesListExactlyTheFavourites() {
        awaitItem("a.jpg")
        // Sets the favourite through the model directly, then waits for the favourites list to
        // hold one entry.
        model.toggleFavourite(entry("a.jpg").contentId, false)
        await { model.favourites.value.size == 1 }
        click("Albums")
        click("Favourites")
        awaitItem("a.jpg")
        compose.onNodeWithContentDescription("b.jpg").assertDoesNotExist()
        compose.onNodeWithContentDescription("c.jpg").assertDoesNotExist()
    }
}
