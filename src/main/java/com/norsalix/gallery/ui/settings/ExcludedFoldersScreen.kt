/*
 * Shows the excluded folders from the view model's state flow, sorted, each with a Remove button
 * that calls removeExcludedFolder, or an empty state when there are none. The list is drawn again
 * from the flow, so a removed folder disappears once the model emits the smaller set.
 */
package com.norsalix.gallery.ui.settings

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.norsalix.gallery.R
import com.norsalix.gallery.ui.gallery.EmptyState
import com.norsalix.gallery.ui.viewmodel.PhotosViewModel

/** The folders left out of the library; removing one brings its items back. */
@Composable
fun ExcludedFoldersScreen(
    onBack: () -> Unit,
    model: PhotosViewModel = hiltViewModel(),
) {
    val folders by model.excludedFolders.collectAsState()
    if (folders.isEmpty()) {
        EmptyState(stringResource(R.string.no_excluded_folders), stringResource(R.string.excluded_folders_empty_text))
        return
    }
    // The explanation sits as the first item, so it scrolls away with the list.
    LazyColumn {
        item { Text(stringResource(R.string.excluded_folders_desc), Modifier.padding(16.dp)) }
        // sorted() uses plain string order, which is case-sensitive. For example, "Zeta" comes
        // before "alpha".
        items(folders.sorted()) { folder ->
            ListItem(
                headlineContent = { Text(folder) },
                trailingContent = {
                    TextButton(onClick = { model.removeExcludedFolder(folder) }) { Text(stringResource(R.string.remove)) }
                },
            )
        }
    }
}
