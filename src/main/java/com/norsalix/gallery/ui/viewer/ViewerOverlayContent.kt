/*
 * Draws the viewer's bottom action row on a gradient that darkens toward the navigation bar, and
 * wires each button to either an Android intent or a PhotosViewModel call. The Share, Edit,
 * Favourite, Restore and Delete lambdas are remembered and keyed on the values they capture, so
 * they are rebuilt when a different entry is shown. Every action except Info does nothing while
 * entry is null. Restore and Delete call onBack right after the model call, which leaves the
 * viewer.
 */
package com.norsalix.gallery.ui.viewer

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.RestoreFromTrash
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.norsalix.gallery.data.local.entity.MediaEntry
import com.norsalix.gallery.ui.viewmodel.PhotosViewModel
import java.io.File

/**
 * Bottom action bar over a gradient: Share, Edit, Favourite, Info, and Delete or Restore.
 */
@Composable
internal fun AnimatedVisibilityScope.ViewerOverlayContent(
    entry: MediaEntry?,
    context: Context,
    model: PhotosViewModel,
    favouriteState: State<Boolean>,
    onBack: () -> Unit,
    showInfo: MutableState<Boolean>,
) {
    // Gradient background, padded above the navigation bar
    val bottomBarModifier = Modifier
        .fillMaxWidth()
        .background(
            Brush.verticalGradient(
                listOf(Color.Transparent, Color.Black.copy(alpha = 0.6f))
            )
        )
        .windowInsetsPadding(WindowInsets.navigationBars)
        .padding(top = 24.dp, bottom = 16.dp)
    Box(
        modifier = bottomBarModifier,
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Share
            val shareClick: () -> Unit = remember(entry, context) {
                {
                    // A content URI is built from e.path so that another app can be granted access
                    // to the file; getUriForFile throws IllegalArgumentException if the file lies
                    // outside the provider's configured paths.
                    entry?.let { e ->
                        val uri = FileProvider.getUriForFile(
                            context,
                            "com.norsalix.gallery.fileprovider",
                            File(e.path))
                        val intent = Intent(Intent.ACTION_SEND).apply {
                            // The MIME type comes from the entry, so the chooser offers only apps
                            // that accept that type.
                            type = e.sourceMimeType
                            putExtra(Intent.EXTRA_STREAM, uri)
                            // Without this read grant, the receiving app could not open the
                            // content URI.
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        // Wrapping the intent in a chooser shows the app picker every time instead
                        // of using a saved default.
                        context.startActivity(Intent.createChooser(intent, "Share Media"))
                    }
                }
            }
            ViewerAction(Icons.Outlined.Share, "Share", shareClick)
            // Edit
            val editClick: () -> Unit = remember(entry, context) {
                {
                    entry?.let { e ->
                        val intent = Intent(Intent.ACTION_EDIT).apply {
                            // Edit passes the entry's stored uri string rather than a FileProvider
                            // URI, so access depends on that URI's own scheme and permissions.
                            setDataAndType(Uri.parse(e.uri), e.sourceMimeType)
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        }
                        // Any exception from startActivity is swallowed, so if the chooser cannot
                        // be started the button does nothing.
                        try { context.startActivity(Intent.createChooser(intent, "Edit Media")) }
                        catch (_: Exception) {}
                    }
                }
            }
            ViewerAction(Icons.Outlined.Edit, "Edit", editClick)
            // Favourite
            IconButton(
                onClick = remember(entry, model, favouriteState) {
                    { entry?.let {
                        // The current value is read from the State when the button is clicked, not
                        // when the lambda is built, so the model is told the up-to-date favourite
                        // flag to flip.
                        model.toggleFavourite(it.contentId, favouriteState.value)
                    } }
                }
            ) {
                FavouriteIcon(favouriteState)
            }
            // Info
            val infoClick = remember { { showInfo.value = true } }
            // infoClick is remembered without keys, so it keeps writing to the first showInfo
            // instance this composable received.
            ViewerAction(Icons.Outlined.Info, "Info", infoClick)
            // Delete / Restore
            val isTrashed = entry?.isTrashed == true
            // A null entry counts as not trashed, so the Delete button is shown.
            if (isTrashed) {
                val restoreClick: () -> Unit = remember(entry, model, onBack) {
                    {
                        entry?.let { e ->
                            model.restoreMedia(e.contentId, e.uri)
                            // onBack runs right after restoreMedia returns, without waiting for
                            // any later result from the model.
                            onBack()
                        }
                    }
                }
                ViewerAction(Icons.Outlined.RestoreFromTrash, "Restore", restoreClick)
            } else {
                val deleteClick: () -> Unit = remember(entry, model, onBack) {
                    {
                        entry?.let { e ->
                            model.moveToTrash(e.contentId, e.uri, e.path)
                            onBack()
                        }
                    }
                }
                ViewerAction(Icons.Outlined.Delete, "Delete", deleteClick)
            }
        }
    }
}
