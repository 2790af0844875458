package com.norsalix.gallery.ui.viewer

import androidx.compose.runtime.Composable
import com.norsalix.gallery.data.local.entity.MediaEntry

@Composable
fun ViewerScreen(initialPhotoId: Long, photos: List<MediaEntry>, onBack: () -> Unit) {
}
