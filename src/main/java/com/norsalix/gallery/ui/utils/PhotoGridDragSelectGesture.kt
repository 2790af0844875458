/*
 * Turns a long-press on a photo cell into a drag selection, extends it as the pointer moves across
 * cells, and sets an auto-scroll speed near the top and bottom edges. A launched coroutine waits
 * out the long-press timeout and sets the local dragStarted flag, which the event loop then reads.
 * The drag indices, the selection snapshot and the scroll speed are written into caller-owned
 * state holders. The finally block resets them when the pointer lifts or the gesture is cancelled.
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
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.platform.ViewConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.hypot

/**
 * Geste de sélection par glissement sur la grille de photos : un long-press sur une photo
 * démarre la sélection, le déplacement l'étend et fait défiler la grille près des bords.
 */
suspend fun AwaitPointerEventScope.photoGridDragSelectGesture(
    viewConfiguration: ViewConfiguration,
    scope: CoroutineScope,
    gridState: LazyGridState,
    haptics: HapticFeedback,
    currentIsPhoto: State<(Int) -> Boolean>,
    currentGetPhotoId: State<(Int) -> Long>,
    dragInitialIndex: MutableIntState,
    dragCurrentIndex: MutableIntState,
    currentSelectedIds: State<Set<Long>>,
    initialSelectedIdsState: MutableState<Set<Long>>,
    dragStartedWithSelection: MutableState<Boolean>,
    currentItems: State<List<Any>>,
    currentSelectionChange: State<(Set<Long>) -> Unit>,
    lastPointerPosition: MutableState<Offset>,
    autoScrollSpeed: MutableFloatState
) {
    // Attend l'appui en pass Initial.
    val down = awaitFirstDown(pass = PointerEventPass.Initial)
    // Only the long-press coroutine sets this to true, and only when the press lands on a photo.
    // Until then, events are observed without being consumed.
    var dragStarted = false

    val longPressTimeout = viewConfiguration.longPressTimeoutMillis
    val touchSlop = viewConfiguration.touchSlop

    // The hit test uses the original down position, not the current one. Moving past the touch
    // slop or releasing before the timeout cancels this job, so no selection starts.
    val longPressJob = scope.launch {
        delay(longPressTimeout)
        val index = gridState.getItemIndexAt(down.position)
        if (index != null && currentIsPhoto.value(index)) {
            val photoId = currentGetPhotoId.value(index)
            dragStarted = true
            dragInitialIndex.intValue = index
            dragCurrentIndex.intValue = index
            // Taking a snapshot at drag start lets each update be computed from this baseline
            // rather than piling up earlier updates.
            initialSelectedIdsState.value = currentSelectedIds.value
            // This is true when the pressed photo was not selected. For example, long-pressing an
            // unselected photo passes true to every performUpdateSelection call in this gesture.
            dragStartedWithSelection.value = !currentSelectedIds.value.contains(photoId)
            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
            // Applique déjà au déclenchement du long-press (avant tout déplacement).
            performUpdateSelection(
                initialSelectedIdsState.value,
                dragInitialIndex.intValue,
                dragCurrentIndex.intValue,
                dragStartedWithSelection.value,
                currentItems.value,
                currentIsPhoto.value,
                currentGetPhotoId.value,
                currentSelectionChange.value
            )
        }
    }

    try {
        while (true) {
            // Lecture en pass Initial.
            val moveEvent = awaitPointerEvent(PointerEventPass.Initial)
            // Only the first pointer change is used; any other pointers are ignored.
            val moveChange = moveEvent.changes.first()
            lastPointerPosition.value = moveChange.position

            if (dragStarted) {
                // Consomme l'événement pendant la sélection par glissement.
                moveChange.consume()
                // The index is null over gaps or outside items, which leaves dragCurrentIndex
                // unchanged.
                val targetIndex = gridState.getItemIndexAt(moveChange.position)

                // Start auto scroll if hitting top/bottom
                val y = moveChange.position.y
                val height = size.height
                var speed = 0f
                // The edge zones are 100 px tall, and speed grows linearly with depth into a zone,
                // halved. At y = 20 the speed is -40; at 10 px above the bottom it is 45. If the
                // height is below 200, the zones overlap and the top branch wins.
                if (y < 100f) {
                    speed = -(100f - y) / 2f
                } else if (y > height - 100f) {
                    speed = (y - (height - 100f)) / 2f
                }
                autoScrollSpeed.floatValue = speed

                // The selection callback fires only when the pointer enters a different cell, not
                // on every move.
                if (targetIndex != null && targetIndex != dragCurrentIndex.intValue) {
                    dragCurrentIndex.intValue = targetIndex
                    performUpdateSelection(
                        initialSelectedIdsState.value,
                        dragInitialIndex.intValue,
                        dragCurrentIndex.intValue,
                        dragStartedWithSelection.value,
                        currentItems.value,
                        currentIsPhoto.value,
                        currentGetPhotoId.value,
                        currentSelectionChange.value
                    )
                }
            } else {
                // Avant le long-press : un déplacement au-delà du touch slop annule le long-press,
                // sans consommer l'événement.
                val dragDist = moveChange.position - down.position
                val distFromDown = hypot(dragDist.x, dragDist.y)
                // Once cancelled, dragStarted stays false for the rest of this gesture, so the
                // grid keeps receiving unconsumed events and can scroll normally.
                if (distFromDown > touchSlop) {
                    longPressJob.cancel()
                }
            }

            // The release is checked after handling, so the final up event still updates the
            // selection.
            if (!moveChange.pressed) break
        }
    } finally {
        // This also runs if the pointer coroutine is cancelled. It resets the indices to the -1
        // sentinel and stops auto-scroll.
        longPressJob.cancel()
        dragInitialIndex.intValue = -1
        dragCurrentIndex.intValue = -1
        autoScrollSpeed.floatValue = 0f
        lastPointerPosition.value = Offset.Unspecified
        dragStarted = false
    }
}
