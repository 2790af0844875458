package com.norsalix.gallery.ui.locked

import androidx.compose.runtime.Composable
import com.norsalix.gallery.ui.viewmodel.PhotosViewModel

@Composable
fun LockedFolderScreen(
    onBack: () -> Unit,
    onOpenPhoto: (Long) -> Unit,
    selectedIds: Set<Long>,
    onToggleSelection: (Long) -> Unit,
    grouped: List<PhotosViewModel.GridItem>,
) {
}
