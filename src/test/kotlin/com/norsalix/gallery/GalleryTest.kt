/*
 * Base for tests that share one setup: GalleryRule writes the media and grants permissions, and
 * only after that does the compose rule launch MainActivity. Subclasses pass the files to create.
 * They then use the helpers to wait for items, tap text, select by dragging and press back.
 */
package com.norsalix.gallery

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelProvider
import com.norsalix.gallery.data.local.entity.MediaEntry
import com.norsalix.gallery.ui.viewmodel.PhotosViewModel
import org.junit.Rule
import org.junit.rules.RuleChain
import org.robolectric.annotation.Config
import java.io.File

/** MainActivity started on the media that [populate] writes, with the steps the tests share. */
@Config(qualifiers = "w411dp-h891dp")
abstract class GalleryTest(populate: GalleryRule.() -> Unit) {
    val media = GalleryRule(populate)
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * outerRule(media) runs before and wraps compose, so the folder and provider exist when the
     * activity starts.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(media).around(compose)

    /**
     * Looked up from the running activity on each access, giving the same instance the screens
     * use.
     */
    val model: PhotosViewModel get() = ViewModelProvider(compose.activity)[PhotosViewModel::class.java]

    /**
     * Searches live, binned and locked entries together. An entry with an originalPath is matched
     * by that path's file name, any other by its path. first throws if nothing matches.
     */
    fun entry(name: String): MediaEntry =
        (model.photos.value + model.trashedMedia.value + model.vaultEntries.value).first { File(it.originalPath ?: it.path).name == name }

    /**
     * Waits up to 10 seconds and fails the test if the condition never holds.
     */
    fun await(condition: () -> Boolean) = compose.waitUntil(10_000, condition)

    fun awaitItem(name: String) =
        await { compose.onAllNodesWithContentDescription(name).fetchSemanticsNodes().isNotEmpty() }

    fun click(text: String) = compose.onNodeWithText(text).performClick()

    /** A long press on the first item and a drag to the last, as a user selects. */
    fun select(first: String, last: String) {
        awaitItem(first)
        val from = compose.onNodeWithContentDescription(first).fetchSemanticsNode().boundsInRoot.center
        val to = compose.onNodeWithContentDescription(last).fetchSemanticsNode().boundsInRoot.center
        compose.onRoot().performTouchInput {
            down(from)
            // Holding for a second before moving turns the press into a long press, so the drag
            // that follows extends the selection.
            advanceEventTime(1_000)
            moveTo(to)
            up()
        }
    }

    /**
     * Dispatched on the UI thread, where the activity handles its back navigation.
     */
    fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
}
