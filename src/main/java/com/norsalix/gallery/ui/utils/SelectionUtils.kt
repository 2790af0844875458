/*
 * Adds drag-to-select for photo and album grids and pinch-to-change-columns to lazy grids. Each
 * drag modifier wraps its arguments in rememberUpdatedState and keeps the drag's progress in
 * remembered state holders. It passes those holders to a gesture routine running in a pointerInput
 * keyed on Unit, which recomposition never restarts. A LaunchedEffect keyed on the auto-scroll
 * speed scrolls the grid while that speed is non-zero and hit-tests the last pointer position
 * again, so the selection follows content moving under a still finger. Selection is always rebuilt
 * from initialSelectedIds plus or minus an inclusive index range, and pinching moves the column
 * count one step per 20% of accumulated scale.
 */
package com.norsalix.gallery.ui.utils

import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.round
import com.norsalix.gallery.model.Album
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

@Composable
fun Modifier.photoGridDragSelect(
    gridState: LazyGridState,
    items: List<Any>,
    selectedIds: Set<Long>,
    onSelectionChange: (Set<Long>) -> Unit,
    isPhoto: (Int) -> Boolean,
    getPhotoId: (Int) -> Long
): Modifier {
    // Scope and haptics are only handed on to the gesture routine; this function does not use them
    // itself.
    val scope = rememberCoroutineScope()
    val haptics = LocalHapticFeedback.current
    val viewConfiguration = LocalViewConfiguration.current
    
    // rememberUpdatedState lets the long-lived pointerInput block and the scroll loop read the
    // newest list, selection and callbacks without being restarted.
    val currentSelectedIdsState = rememberUpdatedState(selectedIds)
    val currentItemsState = rememberUpdatedState(items)
    val currentItems by currentItemsState
    val currentOnSelectionChangeState = rememberUpdatedState(onSelectionChange)
    val currentOnSelectionChange by currentOnSelectionChangeState
    val currentIsPhotoState = rememberUpdatedState(isPhoto)
    val currentIsPhoto by currentIsPhotoState
    val currentGetPhotoIdState = rememberUpdatedState(getPhotoId)
    val currentGetPhotoId by currentGetPhotoIdState
    
    // -1 means no drag is in progress, and both performUpdateSelection and the scroll loop check
    // for it before doing anything.
    val dragInitialIndexState = remember { mutableIntStateOf(-1) }
    var dragInitialIndex by dragInitialIndexState
    val dragCurrentIndexState = remember { mutableIntStateOf(-1) }
    var dragCurrentIndex by dragCurrentIndexState
    val dragStartedWithSelectionState = remember { mutableStateOf(false) }
    var dragStartedWithSelection by dragStartedWithSelectionState
    val initialSelectedIdsState = remember { mutableStateOf<Set<Long>>(emptySet()) }
    var initialSelectedIds by initialSelectedIdsState
    // Pixels to scroll per tick; because it is the LaunchedEffect key, any change cancels the
    // running loop and starts a new one, and 0 ends scrolling.
    val autoScrollSpeedState = remember { mutableFloatStateOf(0f) }
    var autoScrollSpeed by autoScrollSpeedState
    // Offset.Unspecified means no pointer position is known, which turns off hit-testing in the
    // scroll loop.
    val lastPointerPositionState = remember { mutableStateOf(Offset.Unspecified) }
    var lastPointerPosition by lastPointerPositionState

    LaunchedEffect(autoScrollSpeed) {
        if (autoScrollSpeed == 0f) return@LaunchedEffect
        while (isActive) {
            // scrollBy suspends until the scroll has been applied, so the hit-test below sees the
            // shifted layout; with the 10 ms delay this runs at most about 100 times a second.
            gridState.scrollBy(autoScrollSpeed)
            // Items scrolled under a resting pointer extend the selection as well
            if (lastPointerPosition != Offset.Unspecified && dragInitialIndex != -1) {
                val index = gridState.getItemIndexAt(lastPointerPosition)
                // Skipping an unchanged index avoids calling onSelectionChange on every tick, and
                // null, meaning a gap or no visible item, leaves the range as it was.
                if (index != null && index != dragCurrentIndex) {
                    dragCurrentIndex = index
                    performUpdateSelection(
                        initialSelectedIds,
                        dragInitialIndex,
                        dragCurrentIndex,
                        dragStartedWithSelection,
                        currentItems,
                        currentIsPhoto,
                        currentGetPhotoId,
                        currentOnSelectionChange
                    )
                }
            }
            delay(10)
        }
    }

    // The state holders themselves, not their values, are passed in, so the gesture routine and
    // the scroll loop share one set of drag state.
    return pointerInput(Unit) {
        // When the gesture routine returns, the loop enters a new pointer event scope for the next
        // gesture.
        while (true) {
            awaitPointerEventScope {
                photoGridDragSelectGesture(
                    viewConfiguration, scope, gridState, haptics, currentIsPhotoState, currentGetPhotoIdState,
                    dragInitialIndexState, dragCurrentIndexState, currentSelectedIdsState, initialSelectedIdsState,
                    dragStartedWithSelectionState, currentItemsState, currentOnSelectionChangeState,
                    lastPointerPositionState, autoScrollSpeedState
                )
            }
        }
    }
}

/**
 * Rebuilds from initialSelectedIds rather than the live selection, so dragging back undoes
 * changes. Example: initial {7}, photos 20 and 50 sit at indices 2 and 5; dragging from 5 to 2
 * while adding gives {7, 20, 50}, and moving back to 5 gives {7, 50}.
 */
internal fun performUpdateSelection(
    initialSelectedIds: Set<Long>,
    dragInitialIndex: Int,
    dragCurrentIndex: Int,
    dragStartedWithSelection: Boolean,
    items: List<Any>,
    isPhoto: (Int) -> Boolean,
    getPhotoId: (Int) -> Long,
    onSelectionChange: (Set<Long>) -> Unit
) {
    if (dragInitialIndex == -1 || dragCurrentIndex == -1) return
    // min and max make the range inclusive and the same whichever way the drag runs.
    val start = min(dragInitialIndex, dragCurrentIndex)
    val end = max(dragInitialIndex, dragCurrentIndex)
    
    // Non-photo positions are filtered out first, so getPhotoId is called only for indices that
    // isPhoto accepts.
    val idsInRange = (start..end)
        .filter { isPhoto(it) }
        .map { getPhotoId(it) }
        .toSet()
        
    val updatedSelection = if (dragStartedWithSelection) {
        initialSelectedIds + idsInRange
    } else {
        initialSelectedIds - idsInRange
    }
    
    onSelectionChange(updatedSelection)
}

/**
 * Scans the visible items in order and rounds the offset to whole pixels. IntRect.contains
 * includes the left and top edges but excludes the right and bottom ones, so two adjacent items
 * never both match. Returns null for gaps or positions off every visible item.
 */
internal fun LazyGridState.getItemIndexAt(offset: Offset): Int? {
    return layoutInfo.visibleItemsInfo.find { itemInfo ->
        IntRect(itemInfo.offset, itemInfo.size).contains(offset.round())
    }?.index
}

/**
 * JvmName is needed because this function and the extension would otherwise compile to static
 * methods with identical JVM parameters.
 */
@JvmName("getItemIndexAtIn")
internal fun getItemIndexAt(gridState: LazyGridState, offset: Offset): Int? = gridState.getItemIndexAt(offset)

@Composable
fun Modifier.albumGridDragSelect(
    gridState: LazyGridState,
    albums: List<Album>,
    selectedAlbums: Set<Album>,
    onSelectionChange: (Set<Album>) -> Unit
): Modifier {
    val scope = rememberCoroutineScope()
    val haptics = LocalHapticFeedback.current
    val viewConfiguration = LocalViewConfiguration.current
    
    // Hold the state of the selection and albums to avoid pointerInput re-running and bugging
    val currentSelectedAlbumsState = rememberUpdatedState(selectedAlbums)
    val currentAlbumsState = rememberUpdatedState(albums)
    val currentAlbums by currentAlbumsState
    val currentOnSelectionChangeState = rememberUpdatedState(onSelectionChange)
    val currentOnSelectionChange by currentOnSelectionChangeState
    
    // Same sentinel and per-drag state as the photo variant, typed for Album sets.
    val dragInitialIndexState = remember { mutableIntStateOf(-1) }
    var dragInitialIndex by dragInitialIndexState
    val dragCurrentIndexState = remember { mutableIntStateOf(-1) }
    var dragCurrentIndex by dragCurrentIndexState
    val dragStartedWithSelectionState = remember { mutableStateOf(false) }
    var dragStartedWithSelection by dragStartedWithSelectionState
    val initialSelectedAlbumsState = remember { mutableStateOf<Set<Album>>(emptySet()) }
    var initialSelectedAlbums by initialSelectedAlbumsState
    val autoScrollSpeedState = remember { mutableFloatStateOf(0f) }
    var autoScrollSpeed by autoScrollSpeedState
    val lastPointerPositionState = remember { mutableStateOf(Offset.Unspecified) }
    var lastPointerPosition by lastPointerPositionState

    // Same auto-scroll loop as the photo grid, but it applies the album selection instead.
    LaunchedEffect(autoScrollSpeed) {
        if (autoScrollSpeed == 0f) return@LaunchedEffect
        while (isActive) {
            gridState.scrollBy(autoScrollSpeed)
            // Items scrolled under a resting pointer extend the selection as well
            if (lastPointerPosition != Offset.Unspecified && dragInitialIndex != -1) {
                val index = gridState.getItemIndexAt(lastPointerPosition)
                if (index != null && index != dragCurrentIndex) {
                    dragCurrentIndex = index
                    performUpdateAlbumSelection(
                        initialSelectedAlbums,
                        dragInitialIndex,
                        dragCurrentIndex,
                        dragStartedWithSelection,
                        currentAlbums,
                        currentOnSelectionChange
                    )
                }
            }
            delay(10)
        }
    }

    // Keyed on Unit for the same reason as the photo grid; dragSelectGesture receives the album
    // state holders.
    return pointerInput(Unit) {
        while (true) {
            awaitPointerEventScope {
                dragSelectGesture(
                    viewConfiguration, scope, gridState, haptics, currentAlbumsState, dragInitialIndexState,
                    dragCurrentIndexState, currentSelectedAlbumsState, initialSelectedAlbumsState,
                    dragStartedWithSelectionState, currentOnSelectionChangeState, lastPointerPositionState,
                    autoScrollSpeedState
                )
            }
        }
    }
}

/**
 * Grid indices map straight to album positions, and indices outside currentAlbums.indices are
 * dropped, so an out-of-range index changes nothing. Example: albums A, B, C and a drag from 1 to
 * 4 while adding gives the initial set plus {B, C}.
 */
internal fun performUpdateAlbumSelection(
    initialSelectedAlbums: Set<Album>,
    dragInitialIndex: Int,
    dragCurrentIndex: Int,
    dragStartedWithSelection: Boolean,
    currentAlbums: List<Album>,
    currentSelectionChange: (Set<Album>) -> Unit
) {
    if (dragInitialIndex == -1 || dragCurrentIndex == -1) return
    val start = min(dragInitialIndex, dragCurrentIndex)
    val end = max(dragInitialIndex, dragCurrentIndex)
    
    val albumsInRange = (start..end)
        .filter { it in currentAlbums.indices }
        .map { currentAlbums[it] }
        .toSet()
        
    // Set plus and minus rely on Album equality, so an album equal to one already selected is not
    // added twice.
    val updatedSelection = if (dragStartedWithSelection) {
        initialSelectedAlbums + albumsInRange
    } else {
        initialSelectedAlbums - albumsInRange
    }
    
    currentSelectionChange(updatedSelection)
}

fun Modifier.pinchToZoomColumns(
    currentColumns: Int,
    onColumnsChange: (Int) -> Unit,
    minColumns: Int = 2,
    maxColumns: Int = 6
): Modifier = composed {
    // composed gives each call site its own remembered accumulator.
    val zoomAccumulator = remember { mutableFloatStateOf(1f) }
    var scaleAccumulate by zoomAccumulator
    
    // Reset accumulator when columns change
    LaunchedEffect(currentColumns) {
        scaleAccumulate = 1f
    }

    // The handler is rebuilt whenever any input changes, and pointerInput is keyed on
    // currentColumns and the handler, so pointer handling restarts with the new values.
    val handler = remember(currentColumns, minColumns, maxColumns, onColumnsChange) {
        PinchZoomColumnsHandler(currentColumns, minColumns, onColumnsChange, maxColumns, zoomAccumulator)
    }
    pointerInput(currentColumns, handler)
}

/**
 * Never returns on its own and ends only when its coroutine is cancelled.
 */
internal suspend fun AwaitPointerEventScope.pinchToZoomColumnsBlock(
    currentColumns: Int,
    minColumns: Int,
    onColumnsChange: (Int) -> Unit,
    maxColumns: Int,
    zoomAccumulator: MutableFloatState
) {
    var scaleAccumulate by zoomAccumulator
    // A local level lets one continuous pinch step 4 to 3 to 2 without waiting for currentColumns
    // to recompose.
    var currentLevel = currentColumns
    scaleAccumulate = 1f

    while (true) {
        val event = awaitPointerEvent()
        // Only moves with two or more pointers count as a pinch.
        if (event.type == PointerEventType.Move && event.changes.size >= 2) {
            val zoomChange = event.calculateZoom()
            if (zoomChange != 1f) {
                // Zoom factors multiply: two events of 1.1 give 1.21, which is past 1.2, so 4
                // columns become 3.
                scaleAccumulate *= zoomChange
                
                val threshold = 0.2f // 20% pinch to change columns
                if (scaleAccumulate > 1f + threshold) {
                    // Zoom in (fewer columns)
                    val newLevel = (currentLevel - 1).coerceAtLeast(minColumns)
                    if (newLevel != currentLevel) {
                        currentLevel = newLevel
                        onColumnsChange(newLevel)
                    }
                    // Reset even when clamped at minColumns, so pinching past the limit does not
                    // build up scale that a later zoom-out would first have to undo.
                    scaleAccumulate = 1f
                } else if (scaleAccumulate < 1f - threshold) {
                    // Zoom out (more columns)
                    val newLevel = (currentLevel + 1).coerceAtMost(maxColumns)
                    if (newLevel != currentLevel) {
                        currentLevel = newLevel
                        onColumnsChange(newLevel)
                    }
                    scaleAccumulate = 1f
                }
            }
        }
    }
}
