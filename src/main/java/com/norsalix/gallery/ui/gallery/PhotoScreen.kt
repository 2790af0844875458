/*
 * Shows one album by filtering every photo the view model holds down to those whose parent folder
 * is named albumName. The result is grouped by date through groupMedia and drawn with MediaGrid,
 * with no empty state.
 */
package com.norsalix.gallery.ui.gallery

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import com.norsalix.gallery.ui.viewmodel.PhotosViewModel
import java.io.File

/** An album: the items whose folder has the album's name, date-grouped. */
@Composable
fun PhotoScreen(
    albumName: String,
    onBack: () -> Unit,
    onOpenPhoto: (Long) -> Unit,
    selectedIds: Set<Long>,
    onToggleSelection: (Long) -> Unit,
    gridState: LazyGridState,
    model: PhotosViewModel = hiltViewModel(),
) {
    val photos by model.photos.collectAsState()
    // The filter and grouping run again only when the photo list or the album name changes.
    val grouped = remember(photos, albumName) {
        // Only the folder's name is compared, so /a/Camera and /b/Camera both belong to the album
        // Camera. A path with no parent folder matches no album.
        model.groupMedia(photos.filter { File(it.path).parentFile?.name == albumName })
    }
    MediaGrid(grouped, gridState, selectedIds, onToggleSelection, onOpenPhoto)
}
