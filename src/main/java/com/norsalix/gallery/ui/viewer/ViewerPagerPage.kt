/*
 * Renders one viewer page, choosing a video player or a zoomable Glide image by the entry's MIME
 * type. All state is caller-owned MutableState: showUI toggles the surrounding controls, while
 * isPlayingMotion and motionVideoFile lay a motion clip over the still image. Taps and player
 * callbacks write these flags, so the page and the caller's other controls stay in step.
 */
package com.norsalix.gallery.ui.viewer

import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.norsalix.gallery.data.local.entity.MediaEntry
import me.saket.telephoto.zoomable.rememberZoomableImageState
import me.saket.telephoto.zoomable.glide.ZoomableGlideImage
import java.io.File

internal class ViewerPagerPage(
    private val photos: List<MediaEntry>,
    private val pagerState: PagerState,
    private val showUI: MutableState<Boolean>,
    private val isPlayingMotion: MutableState<Boolean>,
    private val motionVideoFile: MutableState<File?>
) {
    @Composable
    operator fun PagerScope.invoke(page: Int) {
        // Indexes photos directly, so page must lie within the list's bounds and the pager's page
        // count has to match its size.
        val mediaEntry = photos[page]
        // A type such as "video/mp4" picks the video branch; anything else, including an empty
        // type, is shown as an image.
        val isVideo = mediaEntry.sourceMimeType.startsWith("video/")

        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            if (isVideo) {
                // Only the pager's current page gets isCurrentPage true, so neighbouring pages the
                // pager also composes get false.
                VideoPlayer(
                    uri = mediaEntry.uri,
                    isCurrentPage = pagerState.currentPage == page,
                    isFullscreen = showUI.value,
                    onToggleFullscreen = {
                        showUI.value = !showUI.value
                    }
                )
            } else {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    ZoomableGlideImage(
                        model = mediaEntry.uri,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        state = rememberZoomableImageState(),
                        contentScale = ContentScale.Fit,
                        // A tap stops a running motion photo; otherwise it toggles the UI
                        onClick = {
                            if (isPlayingMotion.value) isPlayingMotion.value = false else showUI.value = !showUI.value
                        }
                    )
                    // The clip is overlaid only when both conditions hold; the !! below depends on
                    // this null check of the same state.
                    if (isPlayingMotion.value && motionVideoFile.value != null) {
                        // Here the toggle callback ends motion playback and does not touch showUI.
                        VideoPlayer(
                            Uri.fromFile(motionVideoFile.value!!).toString(),
                            Modifier.fillMaxSize(),
                            true,
                            true,
                            onToggleFullscreen = { isPlayingMotion.value = false }
                        )
                    }
                }
            }
        }
    }
}
