/*
 * Opens a pointer-event scope and hands the pinch gesture to pinchToZoomColumnsBlock. The column
 * values are fixed per handler instance, while zoomAccumulator is shared mutable state that
 * persists across gestures.
 */
package com.norsalix.gallery.ui.utils

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Handler pointerInput du pinch-to-zoom qui change le nombre de colonnes.
 */
class PinchZoomColumnsHandler(
    private val currentColumns: Int,
    private val minColumns: Int,
    private val onColumnsChange: (Int) -> Unit,
    private val maxColumns: Int,
    private val zoomAccumulator: MutableFloatState
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            pinchToZoomColumnsBlock(
                currentColumns,
                minColumns,
                onColumnsChange,
                maxColumns,
                zoomAccumulator
            )
        }
    }
}
