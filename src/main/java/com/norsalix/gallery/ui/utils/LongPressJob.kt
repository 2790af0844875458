/*
 * Holds the delayed half of the drag-select gesture. It waits out the long-press timeout, then
 * maps the down position to a grid index. If that index is inside currentAlbums, it marks the drag
 * started and anchors both indices there. It also snapshots the selection, decides the drag
 * direction, gives haptic feedback and applies the first update.
 */
package com.norsalix.gallery.ui.utils

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputChange
import com.norsalix.gallery.model.Album
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

// After the long-press timeout, starts a drag selection at the album under the initial touch.
internal suspend fun longPressJob(
    longPressTimeout: Long,
    gridState: LazyGridState,
    down: PointerInputChange,
    dragStarted: Ref.BooleanRef,
    haptics: HapticFeedback,
    currentAlbums: State<List<Album>>,
    dragInitialIndex: MutableIntState,
    dragCurrentIndex: MutableIntState,
    currentSelectedAlbums: State<Set<Album>>,
    initialSelectedAlbumsState: MutableState<Set<Album>>,
    dragStartedWithSelection: MutableState<Boolean>,
    currentSelectionChange: State<(Set<Album>) -> Unit>
) {
    // Cancellable: a slop-exceeding move or an early release cancels the job here, so nothing
    // below runs.
    delay(longPressTimeout)
    val itemIndex = getItemIndexAt(gridState, down.position)
    // Rejects positions with no item and indices the album list does not cover.
    if (itemIndex != null && itemIndex in currentAlbums.value.indices) {
        val album = currentAlbums.value[itemIndex]
        dragStarted.element = true
        dragInitialIndex.intValue = itemIndex
        dragCurrentIndex.intValue = itemIndex
        // Later updates start from this snapshot, so dragging back over an item restores its prior
        // state.
        initialSelectedAlbumsState.value = currentSelectedAlbums.value
        // True when the pressed album was unselected, false when it was already selected; fixed
        // for the whole drag.
        dragStartedWithSelection.value = album !in currentSelectedAlbums.value
        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        // Equal start and current indices, so this first update covers only the pressed album.
        performUpdateAlbumSelection(
            initialSelectedAlbums = initialSelectedAlbumsState.value,
            dragInitialIndex = dragInitialIndex.intValue,
            dragCurrentIndex = dragCurrentIndex.intValue,
            dragStartedWithSelection = dragStartedWithSelection.value,
            currentAlbums = currentAlbums.value,
            currentSelectionChange = currentSelectionChange.value
        )
    }
}
