/*
 * Stops and releases a shared ExoPlayer when its disposable effect ends, then sets the state to
 * null so readers see no released player.
 */
package com.norsalix.gallery.ui.viewer

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer

internal class VideoPlayerDisposeEffect(private val exoPlayer: MutableState<ExoPlayer?>) : DisposableEffectResult {
    override fun dispose() {
        exoPlayer.value?.stop()
        exoPlayer.value?.release()
        exoPlayer.value = null
    }
}
