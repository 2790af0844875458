/*
 * Shows the favourites that the caller has already grouped by date, or an empty state with the
 * favourites strings, by handing everything to MediaGridOrEmpty.
 */
package com.norsalix.gallery.ui.gallery

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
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
    MediaGridOrEmpty(grouped, R.string.no_favourites, R.string.favourites_empty_text, gridState, selectedIds, onToggleSelection, onOpenPhoto)
}
