/*
 * Lists the hidden albums from the view model's state flow, each with an unhide action, or an
 * empty state when there are none. Row content comes from a HiddenAlbumsItemContent built from the
 * album list and the model. The internal helpers below supply a row's name, item count, folder
 * icon, unhide icon and click action.
 */
package com.norsalix.gallery.ui.gallery

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Folder
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import com.norsalix.gallery.R
import com.norsalix.gallery.model.Album
import com.norsalix.gallery.ui.viewmodel.PhotosViewModel

/** The hidden albums, each with its count and an action that unhides it. */
@Composable
fun HiddenAlbumsScreen(
    onBack: () -> Unit,
    model: PhotosViewModel = hiltViewModel(),
) {
    // collectAsState recomposes the screen each time the flow emits a new list.
    val albums by model.hiddenAlbums.collectAsState()
    if (albums.isEmpty()) {
        EmptyState(stringResource(R.string.no_hidden_albums), stringResource(R.string.hidden_albums_empty_text))
        return
    }
    // Keyed on albums and model, so the item content object is rebuilt only when the list or the
    // model changes. items then calls it with the item scope and the index.
    val itemContent = remember(albums, model) { HiddenAlbumsItemContent(albums, model) }
    LazyColumn {
        items(albums.size) { index -> itemContent(this, index) }
    }
}

@Composable
internal fun albumHeadline(album: Album) = Text(album.name)

@Composable
internal fun albumSupporting(album: Album) = Text(stringResource(R.string.item_count, album.count))

@Composable
internal fun albumLeadingIcon() = Icon(Icons.Outlined.Folder, contentDescription = null)

/**
 * This returns a lambda. unhideAlbum runs only when that lambda is invoked, not when this function
 * is called.
 */
internal fun albumClickAction(viewModel: PhotosViewModel, album: Album): () -> Unit = { viewModel.unhideAlbum(album) }

@Composable
internal fun albumActionIcon() = Icon(Icons.Outlined.Visibility, contentDescription = stringResource(R.string.unhide))
