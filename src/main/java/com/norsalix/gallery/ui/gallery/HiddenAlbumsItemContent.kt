/*
 * Lazy-list item content for album rows, shaped as a composable (scope, index) function; each
 * row's text and icons come from the album-based helper composables.
 */
package com.norsalix.gallery.ui.gallery

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.norsalix.gallery.model.Album
import com.norsalix.gallery.ui.viewmodel.PhotosViewModel

internal class HiddenAlbumsItemContent(
    private val items: List<Album>,
    private val viewModel: PhotosViewModel
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws here.
        val album = items[index]
        // The click action is remembered per viewModel and album, so it is rebuilt only when
        // either changes.
        ListItem(
            headlineContent = { albumHeadline(album) },
            supportingContent = { albumSupporting(album) },
            leadingContent = { albumLeadingIcon() },
            trailingContent = {
                val onClick = remember(viewModel, album) { albumClickAction(viewModel, album) }
                IconButton(onClick = onClick, content = { albumActionIcon() })
            },
        )
    }
}
