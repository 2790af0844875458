package com.norsalix.gallery.ui.viewer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun VideoPlayer(
    uri: String,
    modifier: Modifier = Modifier,
    isCurrentPage: Boolean,
    isFullscreen: Boolean,
    onToggleFullscreen: () -> Unit,
) {
}
