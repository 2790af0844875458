/*
 * Runs one press-and-drag gesture on a lazy album grid, reading pointer events in the Initial
 * pass. On the first down it launches longPressJob in the given scope. Until that job sets
 * dragStarted, the loop only cancels it once the pointer strays past touch slop. After that, each
 * event is consumed, autoScrollSpeed is set from how deep the pointer sits in a 100-pixel band at
 * the top or bottom edge, and each new grid index under the pointer triggers
 * performUpdateAlbumSelection. When the pointer is released, the finally block cancels the job and
 * resets the shared state.
 */
package com.norsalix.gallery.ui.utils

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.platform.ViewConfiguration
import com.norsalix.gallery.model.Album
import kotlin.jvm.internal.Ref
import kotlin.math.hypot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun AwaitPointerEventScope.dragSelectGesture(
    viewConfiguration: ViewConfiguration,
    scope: CoroutineScope,
    gridState: LazyGridState,
    haptics: HapticFeedback,
    currentAlbums: State<List<Album>>,
    dragInitialIndex: MutableIntState,
    dragCurrentIndex: MutableIntState,
    currentSelectedAlbums: State<Set<Album>>,
    initialSelectedAlbumsState: MutableState<Set<Album>>,
    dragStartedWithSelection: MutableState<Boolean>,
    currentSelectionChange: State<(Set<Album>) -> Unit>,
    lastPointerPosition: MutableState<Offset>,
    autoScrollSpeed: MutableFloatState
) {
    // The Initial pass delivers the down here before descendants see it in the Main pass.
    val down = awaitFirstDown(pass = PointerEventPass.Initial)
    // A mutable box shared with the launched coroutine; longPressJob flips it to true, and the
    // loop below reads it on every event.
    val dragStarted = Ref.BooleanRef()
    val longPressTimeout = viewConfiguration.longPressTimeoutMillis
    val touchSlop = viewConfiguration.touchSlop
    // Launched in the outer scope so the timeout runs while this function stays suspended in
    // awaitPointerEvent.
    val longPressJob = scope.launch {
        longPressJob(
            longPressTimeout = longPressTimeout,
            gridState = gridState,
            down = down,
            dragStarted = dragStarted,
            haptics = haptics,
            currentAlbums = currentAlbums,
            dragInitialIndex = dragInitialIndex,
            dragCurrentIndex = dragCurrentIndex,
            currentSelectedAlbums = currentSelectedAlbums,
            initialSelectedAlbumsState = initialSelectedAlbumsState,
            dragStartedWithSelection = dragStartedWithSelection,
            currentSelectionChange = currentSelectionChange
        )
    }
    try {
        do {
            val event = awaitPointerEvent(PointerEventPass.Initial)
            // Only the first change is tracked; any extra pointers are ignored.
            val change = event.changes.first()
            lastPointerPosition.value = change.position
            if (dragStarted.element) {
                // Consumed only once dragging, so a plain scroll before the long press fires is
                // left to other handlers.
                change.consume()
                val itemIndex = getItemIndexAt(gridState, change.position)
                // size is this pointer input region's size in pixels.
                val viewportHeight = size.height
                val autoScrollZone = 100f
                // Scroll speed grows with how far the pointer reaches into the top or bottom edge zone.
                autoScrollSpeed.floatValue = when {
                    // E.g. y = 40 gives -(100 - 40) / 2 = -30; at y = 0 the speed peaks at -50.
                    change.position.y < autoScrollZone ->
                        -(autoScrollZone - change.position.y) / 2f

                    // E.g. height 1000 and y = 980 gives (980 - 900) / 2 = 40.
                    change.position.y > viewportHeight - autoScrollZone ->
                        (change.position.y - (viewportHeight - autoScrollZone)) / 2f

                    else -> 0f
                }
                // A null index leaves the selection as it is; an unchanged index skips the update,
                // so it runs once per newly entered cell.
                if (itemIndex != null && itemIndex != dragCurrentIndex.intValue) {
                    dragCurrentIndex.intValue = itemIndex
                    // The range is rebuilt each time from the selection snapshot taken at drag
                    // start, not from the live selection.
                    performUpdateAlbumSelection(
                        initialSelectedAlbums = initialSelectedAlbumsState.value,
                        dragInitialIndex = dragInitialIndex.intValue,
                        dragCurrentIndex = dragCurrentIndex.intValue,
                        dragStartedWithSelection = dragStartedWithSelection.value,
                        currentAlbums = currentAlbums.value,
                        currentSelectionChange = currentSelectionChange.value
                    )
                }
            } else {
                // Moving beyond the touch slop before the long press fires cancels it.
                val deltaX = change.position.x - down.position.x
                val deltaY = change.position.y - down.position.y
                // The distance is measured from the down position, so small moves add up rather
                // than being judged per event.
                if (hypot(deltaX, deltaY) > touchSlop) {
                    longPressJob.cancel()
                }
            }
        } while (change.pressed)
    } finally {
        // Also runs when the gesture scope is cancelled; cancelling a finished job has no effect.
        longPressJob.cancel()
        // -1 marks that no drag is in progress.
        dragInitialIndex.intValue = -1
        dragCurrentIndex.intValue = -1
        autoScrollSpeed.floatValue = 0f
        lastPointerPosition.value = Offset.Unspecified
        dragStarted.element = false
    }
}
