package com.norsalix.gallery.ui.gallery

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norsalix.gallery.R
import com.norsalix.gallery.ui.viewmodel.PhotosViewModel

@Composable
fun FavouritesScreen(
    onBack: () -> Unit,
    onOpenPhoto: (Long) -> Unit,
    selectedIds: Set<Long>,
    onToggleSelection: (Long) -> Unit,
    grouped: List<PhotosViewModel.GridItem>,
    gridState: LazyGridState,
) {
    if (grouped.isEmpty()) {
        EmptyState(stringResource(R.string.no_favourites), stringResource(R.string.favourites_empty_text))
    } else {
        MediaGrid(grouped, gridState, selectedIds, onToggleSelection, onOpenPhoto)
    }
}
