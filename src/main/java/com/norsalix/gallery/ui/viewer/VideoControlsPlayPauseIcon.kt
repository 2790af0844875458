/*
 * Draws a 40 dp white icon whose image and spoken label follow a shared play flag: Pause and
 * "Pause" while playing, PlayArrow and "Play" otherwise.
 */
package com.norsalix.gallery.ui.viewer

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class VideoControlsPlayPauseIcon(private val isPlaying: MutableState<Boolean>) {
    /**
     * The flag is only read here, during composition, so a write to it elsewhere recomposes the
     * icon with the other image.
     */
    @Composable
    operator fun invoke() = Icon(
        imageVector = if (isPlaying.value) Icons.Default.Pause else Icons.Default.PlayArrow,
        contentDescription = if (isPlaying.value) "Pause" else "Play",
        modifier = Modifier.size(40.dp),
        tint = Color.White
    )
}
