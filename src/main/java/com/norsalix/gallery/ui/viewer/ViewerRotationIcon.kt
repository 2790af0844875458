/*
 * Shows a white rotation icon that mirrors a shared lock flag: ScreenLockRotation when rotation is
 * locked, ScreenRotation otherwise.
 */
package com.norsalix.gallery.ui.viewer

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ScreenLockRotation
import androidx.compose.material.icons.outlined.ScreenRotation
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

internal class ViewerRotationIcon(private val rotationLocked: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // The label reads "Auto-Rotate" whichever image is shown, and the flag is only read here,
        // never written.
        Icon(
            if (rotationLocked.value) Icons.Outlined.ScreenLockRotation else Icons.Outlined.ScreenRotation,
            contentDescription = "Auto-Rotate",
            tint = Color.White
        )
    }
}
