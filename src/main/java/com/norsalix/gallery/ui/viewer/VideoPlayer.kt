/*
 * Plays one video with ExoPlayer and starts it only while its pager page is current. A player is
 * built and prepared for each uri and held in shared state. A listener copies the player's playing
 * flag into state that drives the play/pause icon. A full-size clickable layer above the video
 * turns taps into fullscreen toggles. In fullscreen only, a play/pause button sits above that
 * layer.
 */
package com.norsalix.gallery.ui.viewer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

/** Plays [uri] while its page is current; a tap toggles fullscreen, the centre button plays or pauses. */
@Composable
internal fun VideoPlayer(
    uri: String,
    modifier: Modifier = Modifier,
    isCurrentPage: Boolean,
    isFullscreen: Boolean,
    onToggleFullscreen: () -> Unit,
) {
    val context = LocalContext.current
    val exoPlayerState = remember { mutableStateOf<ExoPlayer?>(null) }
    val isPlaying = remember { mutableStateOf(false) }
    // Keyed on uri, so a new uri builds a fresh player. The helper's result is the disposal
    // Compose runs when the uri changes or the player leaves composition.
    DisposableEffect(uri) {
        exoPlayerState.value = ExoPlayer.Builder(context).build().apply {
            addListener(object : Player.Listener {
                override fun onIsPlayingChanged(playing: Boolean) { isPlaying.value = playing }
            })
            setMediaItem(MediaItem.fromUri(uri))
            prepare()
        }
        VideoPlayerDisposeEffect(exoPlayerState)
    }
    // Keyed on the player too, so a player built after the page became current still picks up the
    // flag. Setting playWhenReady to false pauses without releasing.
    LaunchedEffect(exoPlayerState.value, isCurrentPage) { exoPlayerState.value?.playWhenReady = isCurrentPage }
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Built-in controls are off, and the update block rebinds the view whenever a new player
        // is stored.
        AndroidView({ PlayerView(it).apply { useController = false } }, Modifier.fillMaxSize()) {
            it.player = exoPlayerState.value
        }
        // Null interaction source and indication make the tap layer show no ripple.
        Box(Modifier.fillMaxSize().clickable(interactionSource = null, indication = null, onClick = onToggleFullscreen))
        if (isFullscreen) {
            // Pauses a playing player and plays otherwise; before a player exists the tap does
            // nothing.
            IconButton(onClick = { exoPlayerState.value?.let { if (it.isPlaying) it.pause() else it.play() } }) {
                VideoControlsPlayPauseIcon(isPlaying)()
            }
        }
    }
}
