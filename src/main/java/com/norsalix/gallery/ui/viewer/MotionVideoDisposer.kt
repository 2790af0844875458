package com.norsalix.gallery.ui.viewer

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import java.io.File

class MotionVideoDisposer(
    private val motionVideoFile: MutableState<File?>
) : DisposableEffectResult {
    override fun dispose() {
        // The file is read when the effect is disposed, not when it was created. Null means
        // nothing to delete.
        val file = motionVideoFile.value
        // Delete the motion video file when the effect is disposed.
        if (file != null) file.delete()
    }
}
