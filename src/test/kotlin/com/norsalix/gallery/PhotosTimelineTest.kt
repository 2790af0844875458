/*
 * Covers the Photos timeline and its scrollbar. PhotosTimelineTest lays out three items over two
 * days and checks three things: header order, that a pinch widens cells, and selection by long
 * press and drag. TimelineScrollbarTest fills one day with 90 items so the grid scrolls. It then
 * drags the thumb along the grid's right edge and expects the last item to come into view.
 */
package com.norsalix.gallery

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.norsalix.gallery.ui.viewmodel.PhotosViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PhotosTimelineTest {
    /**
     * new.jpg and newer.jpg are both one day old, with newer.jpg five minutes later, so the grid
     * has two day groups.
     */
    private val media = GalleryRule {
        jpeg("DCIM/Camera/old.jpg", daysAgo = 3)
        jpeg("DCIM/Camera/new.jpg", daysAgo = 1)
        jpeg("Pictures/Screens/newer.jpg", daysAgo = 1, minutes = 5)
    }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(media).around(compose)

    private fun item(name: String) = compose.onNodeWithContentDescription(name)
    /**
     * Bounds in root coordinates, so the positions of different nodes compare directly.
     */
    private val SemanticsNodeInteraction.bounds get() = fetchSemanticsNode().boundsInRoot

    /**
     * A node for old.jpg means the grid has received the library; waits up to 10 seconds.
     */
    private fun awaitLibrary() =
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("old.jpg").fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun startsOnPhotosWithDateHeadersNewestFirst() {
        awaitLibrary()
        compose.onNodeWithText("Photos").assertExists()
        val model = ViewModelProvider(compose.activity)[PhotosViewModel::class.java]
        // Header items are taken in the order of the model's grouped list, so the first is the
        // newer day.
        val headers = model.groupedPhotos.value.filterIsInstance<PhotosViewModel.GridItem.Header>()
        assertEquals(2, headers.size)
        val newDay = compose.onNodeWithText(headers[0].date).bounds
        val oldDay = compose.onNodeWithText(headers[1].date).bounds
        // Each header sits above its own items. Within the newer day, newer.jpg comes first and
        // sits left of new.jpg in the same row.
        assertTrue(newDay.bottom <= item("newer.jpg").bounds.top)
        assertTrue(item("newer.jpg").bounds.left < item("new.jpg").bounds.left)
        assertTrue(item("new.jpg").bounds.bottom <= oldDay.top)
        assertTrue(oldDay.bottom <= item("old.jpg").bounds.top)
    }

    @Test
    fun pinchChangesTheColumnCount() {
        awaitLibrary()
        val before = item("old.jpg").bounds.width
        compose.onRoot().performTouchInput {
            // The two fingers start 40 px apart around the centre and end 400 px apart vertically,
            // a spread gesture.
            pinch(center - Offset(0f, 20f), center - Offset(0f, 200f), center + Offset(0f, 20f), center + Offset(0f, 200f))
        }
        compose.waitForIdle()
        // Fewer columns give wider cells, so old.jpg's width grows.
        assertTrue(item("old.jpg").bounds.width > before)
    }

    @Test
    fun longPressAndDragSelects() {
        awaitLibrary()
        val from = item("newer.jpg").bounds.center
        val to = item("new.jpg").bounds.center
        compose.onRoot().performTouchInput {
            down(from)
            // Held for 1000 ms so the press becomes a long press before the drag.
            advanceEventTime(1_000)
            moveTo(to)
            up()
        }
        // Dragging from newer.jpg to new.jpg covers exactly two items.
        compose.onNodeWithText("2 selected").assertExists()
    }
}

@RunWith(RobolectricTestRunner::class)
class TimelineScrollbarTest {
    private val media = GalleryRule {
        // Creates 00.jpg to 89.jpg, all one day old and each a minute older than the one before.
        // 00.jpg is therefore newest and shown first, and 89.jpg is shown last.
        repeat(90) { jpeg("DCIM/Camera/%02d.jpg".format(it), daysAgo = 1, minutes = -it) }
    }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(media).around(compose)

    private fun awaitGrid(): Rect {
        compose.waitUntil(10_000) { compose.onAllNodesWithContentDescription("00.jpg").fetchSemanticsNodes().isNotEmpty() }
        // The grid is the node with a vertical scroll range, and its bounds locate the thumb.
        return compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)).fetchSemanticsNode().boundsInRoot
    }

    @Test
    fun draggingTheThumbToTheBottomShowsTheLastItem() {
        val grid = awaitGrid()
        // Presses 4 dp inside the grid's right edge and 10 dp below its top, where the thumb rests
        // before any scroll.
        compose.onRoot().performTouchInput { down(Offset(grid.right - 4.dp.toPx(), grid.top + 10.dp.toPx())) }
        // Makes 30 moves of one thirtieth of the grid height each, so the finger travels the full
        // height. Idling between moves lets the list scroll.
        repeat(30) {
            compose.onRoot().performTouchInput { moveBy(Offset(0f, grid.height / 30)) }
            compose.waitForIdle()
        }
        compose.onRoot().performTouchInput { up() }
        compose.onNodeWithContentDescription("89.jpg").assertExists()
    }

    /** Slow moves each scroll the list by less than an item; the thumb still follows the finger. */
    @Test
    fun theThumbStaysUnderTheFingerAfterASlowDrag() {
        val grid = awaitGrid()
        // middle is halfway along a track taken as the grid height less 60 dp, measured from top.
        val (x, top, middle) = with(compose.density) {
            val top = grid.top + 10.dp.toPx()
            listOf(grid.right - 4.dp.toPx(), top, top + (grid.height - 60.dp.toPx()) / 2)
        }
        compose.onRoot().performTouchInput { down(Offset(x, top)) }
        for (step in 1..40) {
            // Forty small steps reach middle. As the test's comment says, each step scrolls the
            // list by less than one item.
            compose.onRoot().performTouchInput { moveTo(Offset(x, top + (middle - top) * step / 40)) }
            compose.waitForIdle()
        }
        compose.onRoot().performTouchInput { up() }
        // The second drag starts at middle, so it moves the list only if the thumb followed the
        // first drag there.
        compose.onRoot().performTouchInput { down(Offset(x, middle)) }
        repeat(20) {
            compose.onRoot().performTouchInput { moveBy(Offset(0f, grid.height / 20)) }
            compose.waitForIdle()
        }
        compose.onRoot().performTouchInput { up() }
        // Reaching 89.jpg shows the second drag took hold of the thumb.
        compose.onNodeWithContentDescription("89.jpg").assertExists()
    }
}
