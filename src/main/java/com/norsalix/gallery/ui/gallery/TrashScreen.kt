package com.norsalix.gallery.ui.gallery

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import com.norsalix.gallery.R
import com.norsalix.gallery.ui.viewmodel.PhotosViewModel

/** The recycle bin; restoring and deleting for good act on the selection from the top bar. */
@Composable
fun TrashScreen(
    onBack: () -> Unit,
    onOpenPhoto: (Long) -> Unit,
    selectedIds: Set<Long>,
    onToggleSelection: (Long) -> Unit,
    grouped: List<PhotosViewModel.GridItem>,
    gridState: LazyGridState,
) {
    MediaGridOrEmpty(grouped, R.string.bin_empty, R.string.bin_empty_text, gridState, selectedIds, onToggleSelection, onOpenPhoto)
}
