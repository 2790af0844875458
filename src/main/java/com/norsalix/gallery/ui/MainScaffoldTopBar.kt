/*
 * Picks one of three top bars from the current screen and the selection, and sends each bar action
 * to the view model, the selection callback or the navigation stack. A non-empty selection
 * overrides the screen. The bar then shows a count, a clear button and actions that differ in
 * Trash and in LockedFolder. Deleting goes through a confirmation dialog shown while the
 * caller-owned deleteTrigger is true. With no selection, Home gets the app name and Settings, and
 * any other screen gets a title and a back button that pops the stack. shareEntries turns entries
 * into FileProvider content URIs inside a chooser intent.
 */
package com.norsalix.gallery.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.DeleteForever
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.RestoreFromTrash
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.core.content.FileProvider
import com.norsalix.gallery.R
import com.norsalix.gallery.data.local.entity.MediaEntry
import com.norsalix.gallery.ui.settings.SettingsBackIcon
import com.norsalix.gallery.ui.viewmodel.PhotosViewModel
import java.io.File

/**
 * The app bar: the app's name and Settings on Home, back and the screen's title elsewhere, none in
 * the viewer. While items are selected it shows their count and the actions for them.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainScaffoldTopBar(
    currentScreen: Screen,
    colorScheme: ColorScheme,
    selectedIds: Set<Long>,
    onSelectedIdsChange: (Set<Long>) -> Unit,
    model: PhotosViewModel,
    selectedEntries: List<MediaEntry>,
    context: Context,
    deleteTrigger: Boolean,
    onDeleteTriggerChange: (Boolean) -> Unit,
    navigationStack: List<Screen>,
    onNavigationStackChange: (List<Screen>) -> Unit,
) {
    // The viewer returns before anything is composed, so the scaffold's top slot stays empty.
    if (currentScreen is Screen.Viewer) return
    val colors = TopAppBarDefaults.topAppBarColors(containerColor = colorScheme.surface)
    // Trash changes both the action set and which model call the dialog's confirm makes.
    val inTrash = currentScreen == Screen.Trash
    if (selectedIds.isNotEmpty()) {
        // The actions use the contentId of each entry in selectedEntries, while the title counts
        // selectedIds.
        val ids = selectedEntries.map { it.contentId }.toSet()
        TopAppBar(
            title = { Text(stringResource(R.string.selected_count, selectedIds.size)) },
            navigationIcon = {
                IconButton(onClick = { onSelectedIdsChange(emptySet()) }) {
                    // Emptying the selection switches the bar back to its screen form on the next
                    // recomposition.
                    Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.clear_selection))
                }
            },
            actions = {
                if (inTrash) {
                    // Restore and move-to-locked clear the selection right after calling the
                    // model, so the bar leaves selection mode without waiting for the model.
                    BarAction(Icons.Outlined.RestoreFromTrash, R.string.restore) {
                        model.restore(ids)
                        onSelectedIdsChange(emptySet())
                    }
                    // Both delete buttons only raise deleteTrigger. The deletion itself runs in
                    // the dialog's confirm button: deletePermanently in Trash, moveToTrash
                    // anywhere else.
                    BarAction(Icons.Outlined.DeleteForever, R.string.delete_permanently) { onDeleteTriggerChange(true) }
                } else {
                    // shareEntries takes whole entries because it needs each path and MIME type,
                    // not just ids.
                    BarAction(Icons.Outlined.Share, R.string.share) { shareEntries(context, selectedEntries) }
                    BarAction(Icons.Outlined.Delete, R.string.delete) { onDeleteTriggerChange(true) }
                    // The lock action is hidden on the locked folder screen itself.
                    if (currentScreen != Screen.LockedFolder) {
                        BarAction(Icons.Outlined.Lock, R.string.move_to_locked_folder) {
                            model.moveToLocked(ids)
                            onSelectedIdsChange(emptySet())
                        }
                    }
                }
            },
            colors = colors,
        )
        // The dialog is composed only inside the selection branch. Here the trigger is reset only
        // by dismiss, Cancel or confirm.
        if (deleteTrigger) {
            AlertDialog(
                onDismissRequest = { onDeleteTriggerChange(false) },
                text = { Text(stringResource(if (inTrash) R.string.delete_permanently else R.string.delete)) },
                confirmButton = {
                    TextButton(onClick = {
                        if (inTrash) model.deletePermanently(ids) else model.moveToTrash(ids)
                        onDeleteTriggerChange(false)
                        onSelectedIdsChange(emptySet())
                    }) { Text(stringResource(if (inTrash) R.string.delete_permanently else R.string.delete)) }
                },
                dismissButton = {
                    TextButton(onClick = { onDeleteTriggerChange(false) }) { Text(stringResource(R.string.cancel)) }
                },
            )
        }
        // Returning here keeps the Home or title bar from also being drawn.
        return
    }
    if (currentScreen == Screen.Home) {
        TopAppBar(
            title = { Text(stringResource(R.string.app_name)) },
            actions = {
                BarAction(Icons.Outlined.Settings, R.string.settings) {
                    // The plus operator builds a new list, and the caller must store it. For
                    // example, [Home] becomes [Home, Settings].
                    onNavigationStackChange(navigationStack + Screen.Settings)
                }
            },
            colors = colors,
        )
        return
    }
    // Home and Viewer never reach this point. Any Screen subclass not listed falls to else and
    // gets an empty title.
    val title = when (currentScreen) {
        is Screen.Photo -> currentScreen.albumName
        Screen.Settings -> stringResource(R.string.settings)
        Screen.Favourites -> stringResource(R.string.favourites)
        Screen.Trash -> stringResource(R.string.recycle_bin)
        Screen.LockedFolder -> stringResource(R.string.locked_folder)
        Screen.ExcludedFolders -> stringResource(R.string.excluded_folders)
        Screen.HiddenAlbums -> stringResource(R.string.hidden_albums)
        Screen.Licenses -> stringResource(R.string.licenses)
        else -> ""
    }
    // dropLast(1) hands back a new list without the top screen. For example, [Home, Settings]
    // becomes [Home].
    TopAppBar(
        title = { Text(title) },
        navigationIcon = {
            IconButton(onClick = { onNavigationStackChange(navigationStack.dropLast(1)) }) { SettingsBackIcon() }
        },
        colors = colors,
    )
}

/**
 * The label string becomes the icon's content description, so each action is announced by its
 * name.
 */
@Composable
private fun BarAction(icon: ImageVector, label: Int, onClick: () -> Unit) {
    IconButton(onClick = onClick) { Icon(icon, contentDescription = stringResource(label)) }
}

/** One item goes as ACTION_SEND, several as ACTION_SEND_MULTIPLE, each through the FileProvider. */
internal fun shareEntries(context: Context, entries: List<MediaEntry>) {
    // An empty list starts no activity.
    if (entries.isEmpty()) return
    val uris = entries.map {
        // Each file path becomes a content URI under the app's FileProvider authority.
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths.
        FileProvider.getUriForFile(context, "com.norsalix.gallery.fileprovider", File(it.path))
    }
    // One entry gives ACTION_SEND with a single EXTRA_STREAM. Three entries give
    // ACTION_SEND_MULTIPLE with an ArrayList of three URIs.
    val intent = if (uris.size == 1) {
        Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
    } else {
        Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList<Uri>(uris))
    }
    intent.type = entries.map { it.sourceMimeType }.distinct().singleOrNull() ?: "*/*"
    // Without this grant the receiving app could not open the content URIs.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    // The chooser lets the user pick the receiving app each time, with share_media as its title.
    context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_media)))
}
