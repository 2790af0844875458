/*
 * Body of the home pager: page 0 shows the grouped photo timeline, and any other page shows the
 * albums page with its shortcut links and album grid. Navigation hands the caller a new stack with
 * the screen appended, so the caller owns the back stack. The albums page keeps its own
 * multi-selection, fed by taps and drag-select. It hides or excludes that selection through the
 * view model and then clears it.
 */
package com.norsalix.gallery.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Favorite
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norsalix.gallery.R
import com.norsalix.gallery.model.Album
import com.norsalix.gallery.ui.gallery.MediaGrid
import com.norsalix.gallery.ui.gallery.Thumbnail
import com.norsalix.gallery.ui.utils.albumGridDragSelect
import com.norsalix.gallery.ui.viewmodel.PhotosViewModel

/** Home's pages: 0 is the Photos timeline, 1 the Albums page. */
@Composable
fun HomePagerContent(
    page: Int,
    navigationStack: List<Screen>,
    onNavigationStackChange: (List<Screen>) -> Unit,
    onToggleSelection: (Long) -> Unit,
    contentBottomPadding: Dp,
    gridState: LazyGridState,
    albumsGridState: LazyGridState,
    model: PhotosViewModel,
    grouped: List<PhotosViewModel.GridItem>,
    selectedIds: Set<Long>,
    albums: List<Album>,
) {
    // Pushes rather than replaces: a stack of one screen becomes a stack of two, with the opened
    // screen on top.
    val open: (Screen) -> Unit = { onNavigationStackChange(navigationStack + it) }
    // Any page other than 0 falls through to the albums page.
    if (page == 0) {
        // Photos opened from the timeline use the All source, and the caller's bottom padding lets
        // the last row scroll clear of what sits below.
        MediaGrid(
            grouped = grouped,
            gridState = gridState,
            selectedIds = selectedIds,
            onToggleSelection = onToggleSelection,
            onOpenPhoto = { open(Screen.Viewer(it, Screen.ViewerSource.All)) },
            contentPadding = PaddingValues(bottom = contentBottomPadding),
        )
    } else {
        AlbumsPage(albums, albumsGridState, model, contentBottomPadding, open)
    }
}

@Composable
private fun AlbumsPage(
    albums: List<Album>,
    gridState: LazyGridState,
    model: PhotosViewModel,
    contentBottomPadding: Dp,
    open: (Screen) -> Unit,
) {
    // Held with remember only, so the selection survives recomposition but is lost when the page
    // leaves composition or the configuration changes.
    var selectedAlbums by remember { mutableStateOf<Set<Album>>(emptySet()) }
    Column(Modifier.fillMaxSize()) {
        // The action row appears only while at least one album is selected, and its count is the
        // set's size.
        if (selectedAlbums.isNotEmpty()) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp)) {
                Text(stringResource(R.string.selected_count, selectedAlbums.size), Modifier.weight(1f).padding(12.dp))
                // The view model receives the set as it was; clearing afterwards leaves nothing
                // selected that was just hidden or excluded.
                TextButton(onClick = { model.hideAlbums(selectedAlbums); selectedAlbums = emptySet() }) {
                    Text(stringResource(R.string.hide_album))
                }
                TextButton(onClick = { model.excludeAlbums(selectedAlbums); selectedAlbums = emptySet() }) {
                    Text(stringResource(R.string.exclude_album))
                }
            }
        }
        // Fixed shortcuts shown above the grid in this order, whether or not any albums exist.
        val links = listOf(
            Triple(Icons.Outlined.Favorite, R.string.favourites, Screen.Favourites),
            Triple(Icons.Outlined.Delete, R.string.recycle_bin, Screen.Trash),
            Triple(Icons.Outlined.Lock, R.string.locked_folder, Screen.LockedFolder),
            Triple(Icons.Outlined.VisibilityOff, R.string.hidden_albums, Screen.HiddenAlbums),
        )
        links.forEach { (icon, label, screen) -> AlbumLink(icon, stringResource(label)) { open(screen) } }
        // Two fixed columns; the drag-select modifier reports each new selection through the
        // lambda, which replaces the whole set.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            state = gridState,
            contentPadding = PaddingValues(start = 8.dp, end = 8.dp, bottom = contentBottomPadding),
            modifier = Modifier
                .fillMaxSize()
                .albumGridDragSelect(gridState, albums, selectedAlbums) { selectedAlbums = it },
        ) {
            // Keyed by path, so items keep their state as albums come and go; paths must be unique
            // because the grid rejects duplicate keys.
            items(albums, key = { it.path }) { album ->
                val selected = album in selectedAlbums
                Column(
                    Modifier
                        .padding(6.dp)
                        .clickable {
                            // With nothing selected a tap opens the album by name; once anything
                            // is selected, taps toggle membership instead. Album is a data class,
                            // so membership compares all four fields, and an album whose count
                            // changed no longer matches its old selected copy.
                            if (selectedAlbums.isEmpty()) open(Screen.Photo(album.name))
                            else selectedAlbums = if (selected) selectedAlbums - album else selectedAlbums + album
                        }
                        .then(if (selected) Modifier.border(3.dp, MaterialTheme.colorScheme.primary) else Modifier),
                ) {
                    // The cover fills its column's width as a square, with no content description
                    // because the name below labels it.
                    Thumbnail(album.coverUri, null, Modifier.fillMaxWidth().aspectRatio(1f))
                    Text(album.name, style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(top = 4.dp))
                    // item_count is formatted with the album's count.
                    Text(stringResource(R.string.item_count, album.count), style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}

@Composable
private fun AlbumLink(icon: ImageVector, label: String, onClick: () -> Unit) {
    // The whole row is clickable, and the icon has no description because the label says the same.
    ListItem(
        headlineContent = { Text(label) },
        leadingContent = { Icon(icon, contentDescription = null) },
        modifier = Modifier.clickable(onClick = onClick),
    )
}
