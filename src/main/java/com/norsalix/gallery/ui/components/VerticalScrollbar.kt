package com.norsalix.gallery.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

@Composable
fun VerticalScrollbar(
    gridState: LazyGridState,
    modifier: Modifier = Modifier
) {
    val coroutineScope = rememberCoroutineScope()
    val totalItemsCount = gridState.layoutInfo.totalItemsCount
    val visibleItemsCount = gridState.layoutInfo.visibleItemsInfo.count()

    // Hide scrollbar if everything is visible
    if (totalItemsCount <= visibleItemsCount || totalItemsCount == 0) return

    val firstVisibleIndex = gridState.firstVisibleItemIndex
    val firstVisibleItemScrollOffset = gridState.firstVisibleItemScrollOffset
    
    // Calculate position percentage
    val scrollPercentage = remember(firstVisibleIndex, firstVisibleItemScrollOffset, totalItemsCount) {
        if (totalItemsCount == 0) 0f
        else {
             // Early return guarantees total > visible, so this is at least 1; the floor only
             // guards the division. Example: 100 items, 20 visible, first index 40 gives 40 / 80 =
             // 0.5.
             val maxIndex = maxOf(1, totalItemsCount - visibleItemsCount)
             firstVisibleIndex.toFloat() / maxIndex
        }
    }
    
    // Determine visibility state + interaction
    var isDragging by remember { mutableStateOf(false) }
    
    // Show while scrolling (gesture or fling) or dragging; fade in and out over 500ms
    val showScrollbar = isDragging || gridState.isScrollInProgress
    
    val alpha by animateFloatAsState(
        targetValue = if (showScrollbar) 1f else 0f, 
        animationSpec = tween(500), // Animate visibility
        label = "scrollbar_alpha"
    )

    BoxWithConstraints(
        modifier = modifier
            .fillMaxHeight()
            .width(32.dp) // Touch target width
            .alpha(alpha)
    ) {
        val trackHeight = constraints.maxHeight.toFloat()
        val thumbHeightDp = 60.dp
        val density = LocalDensity.current
        val thumbHeightPx = with(density) { thumbHeightDp.toPx() }
        val availableTrackHeight = trackHeight - thumbHeightPx
        
        // Example: at density 3, a 1200px track minus the 180px thumb leaves 1020px, so 0.5 puts the
        // thumb 510px down, which becomes 170.dp below.
        val thumbOffset = scrollPercentage * availableTrackHeight
        // The drag handler below is never restarted, so it reads these current values.
        val currentScrollPercentage by rememberUpdatedState(scrollPercentage)
        val currentTotalItemsCount by rememberUpdatedState(totalItemsCount)
        val currentVisibleItemsCount by rememberUpdatedState(visibleItemsCount)
        val currentAvailableTrackHeight by rememberUpdatedState(availableTrackHeight)
        
        // The visible bar itself
        val barWidth = 6.dp
        
        Box(
            modifier = Modifier
                .offset(y = with(density) { thumbOffset.toDp() })
                .align(Alignment.TopEnd)
                .width(barWidth)
                .height(thumbHeightDp)
                .padding(end = 2.dp) // Inset from the edge
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.6f))
                .pointerInput(Unit) {
                    // Where the finger has taken the thumb: every move adds to it, even one that
                    // scrolls the list by less than an item.
                    var dragPercentage = 0f
                    detectDragGestures(
                        onDragStart = { isDragging = true; dragPercentage = currentScrollPercentage },
                        onDragEnd = { isDragging = false },
                        onDragCancel = { isDragging = false },
                        onDrag = { change, dragAmount ->
                            change.consume()
                            
                            val newOffsetY = (dragPercentage + dragAmount.y / currentAvailableTrackHeight).coerceIn(0f, 1f)
                            dragPercentage = newOffsetY
                            
                            // The same scale as the thumb's position; the track's bottom is the
                            // list's end, which that scale falls short of while items show under
                            // the grid's bottom padding.
                            val targetIndex = if (newOffsetY == 1f) currentTotalItemsCount - 1
                                else (newOffsetY * (currentTotalItemsCount - currentVisibleItemsCount)).toInt().coerceIn(0, currentTotalItemsCount - 1)
                            
                            coroutineScope.launch {
                                // scrollToItem suspends, so it needs a coroutine; every drag event
                                // starts its own.
                                gridState.scrollToItem(targetIndex)
                            }
                        }
                    )
                }
        )
    }
}
