/*
 * Shows a white motion-photo indicator whose image follows a shared flag: MotionPhotosPause while
 * the motion clip plays, MotionPhotosOn otherwise.
 */
package com.norsalix.gallery.ui.viewer

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MotionPhotosOn
import androidx.compose.material.icons.filled.MotionPhotosPause
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

internal class ViewerMotionPhotoIcon(private val isPlayingMotion: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // The label stays "Motion Photo" in both states, and the flag is only read here, never
        // written.
        Icon(
            if (isPlayingMotion.value) Icons.Default.MotionPhotosPause else Icons.Default.MotionPhotosOn,
            contentDescription = "Motion Photo",
            tint = Color.White
        )
    }
}
