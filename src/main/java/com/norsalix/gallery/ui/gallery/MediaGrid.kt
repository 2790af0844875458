/*
 * Draws date-grouped media as a lazy grid in which headers span a whole row and each item is a
 * square thumbnail. Selection state belongs to the caller: the grid reports every change through
 * onToggleSelection, including whole-set changes from drag-select, which are turned into single
 * toggles. The column count is saved state that a pinch changes. Thumbnail loads each bitmap
 * through Glide inside a cancellable coroutine. MediaGridOrEmpty and EmptyState choose between the
 * grid and a centred message.
 */
package com.norsalix.gallery.ui.gallery

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.norsalix.gallery.ui.components.VerticalScrollbar
import com.norsalix.gallery.ui.utils.photoGridDragSelect
import com.norsalix.gallery.ui.utils.pinchToZoomColumns
import com.norsalix.gallery.ui.viewmodel.PhotosViewModel.GridItem
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import java.io.File

/**
 * A date-grouped grid of media: a pinch changes the column count, the scrollbar drags, a long
 * press and drag selects, a tap opens an item, or toggles it while a selection is active.
 */
@Composable
fun MediaGrid(
    grouped: List<GridItem>,
    gridState: LazyGridState,
    selectedIds: Set<Long>,
    onToggleSelection: (Long) -> Unit,
    onOpenPhoto: (Long) -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
) {
    // The grid starts at 4 columns. rememberSaveable keeps the chosen count across activity
    // recreation.
    var columns by rememberSaveable { mutableIntStateOf(4) }
    Box(modifier.fillMaxSize()) {
        // Drag-select hands back the whole new set, and the callback toggles only the symmetric
        // difference. For example, selected {1, 2} and changed {2, 3} toggle 3 and then 1, ending
        // at {2, 3}. isPhoto guards the index with getOrNull. getPhotoId casts, so it holds only
        // for indexes that isPhoto accepted.
        LazyVerticalGrid(
            columns = GridCells.Fixed(columns),
            state = gridState,
            contentPadding = contentPadding,
            modifier = Modifier
                .fillMaxSize()
                .pinchToZoomColumns(columns, { columns = it })
                .photoGridDragSelect(
                    gridState = gridState,
                    items = grouped,
                    selectedIds = selectedIds,
                    onSelectionChange = { changed ->
                        ((changed - selectedIds) + (selectedIds - changed)).forEach(onToggleSelection)
                    },
                    isPhoto = { grouped.getOrNull(it) is GridItem.Photo },
                    getPhotoId = { (grouped[it] as GridItem.Photo).entry.contentId },
                ),
        ) {
            // A photo is keyed by its contentId and a header by "h" plus its date, so the two
            // kinds never collide. Lazy grids reject duplicate keys, so each date may head only
            // one group. A header spans maxLineSpan, which fills its row whatever the column
            // count.
            items(
                grouped.size,
                key = ItemKeyAt({ if (it is GridItem.Photo) it.entry.contentId else "h" + (it as GridItem.Header).date }, grouped),
                span = { GridItemSpan(if (grouped[it] is GridItem.Header) maxLineSpan else 1) },
                contentType = ItemContentTypeAt(NullItemKey, grouped),
            ) { index ->
                when (val item = grouped[index]) {
                    is GridItem.Header -> Text(
                        item.date,
                        style = MaterialTheme.typography.titleSmall,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                    )
                    is GridItem.Photo -> {
                        val id = item.entry.contentId
                        val selected = id in selectedIds
                        // A tap opens the item only while nothing is selected. Once anything is
                        // selected, taps toggle instead, and a selected cell gets a 3 dp
                        // primary-colour border.
                        Box(
                            Modifier
                                .aspectRatio(1f)
                                .padding(1.dp)
                                .clickable { if (selectedIds.isEmpty()) onOpenPhoto(id) else onToggleSelection(id) }
                                .then(if (selected) Modifier.border(3.dp, MaterialTheme.colorScheme.primary) else Modifier),
                        ) {
                            // The file name, not the uri, becomes the thumbnail's content
                            // description.
                            Thumbnail(item.entry.uri, File(item.entry.path).name, Modifier.fillMaxSize())
                            // Only MIME types starting with video/ get the play overlay. For
                            // example, video/mp4 gets it and image/gif does not.
                            if (item.entry.sourceMimeType.startsWith("video/")) {
                                Icon(Icons.Filled.PlayCircle, null, Modifier.align(Alignment.Center), tint = Color.White)
                            }
                            // The check mark sits in the top-start corner, on top of the thumbnail
                            // and any play icon.
                            if (selected) {
                                Icon(Icons.Filled.CheckCircle, null, Modifier.align(Alignment.TopStart).padding(4.dp),
                                    tint = MaterialTheme.colorScheme.primary)
                            }
                        }
                    }
                }
            }
        }
        // Drawn after the grid in the same Box, so the scrollbar sits over its right edge and
        // follows the same gridState.
        VerticalScrollbar(gridState, Modifier.align(Alignment.CenterEnd))
    }
}

/** A square thumbnail of an image or a video's frame, loaded with Glide off the main thread. */
@Composable
fun Thumbnail(uri: String, contentDescription: String?, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Glide loads off the main thread and answers on it; a thumbnail that leaves the screen cancels its load.
    val bitmap by produceState<Bitmap?>(null, uri) {
        // Glide is asked for a 256 by 256 centre-cropped bitmap. produceState restarts the load
        // when uri changes, and the previous bitmap stays on screen until the new load resumes.
        value = suspendCancellableCoroutine { continuation ->
            val target = object : CustomTarget<Bitmap>(256, 256) {
                // Each outcome resumes the coroutine exactly once. A failed load resumes with
                // null, so the cell keeps its plain background instead of waiting forever.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) = continuation.resume(resource)
                override fun onLoadFailed(errorDrawable: Drawable?) = continuation.resume(null)
                // The target holds no drawable of its own to drop here.
                override fun onLoadCleared(placeholder: Drawable?) {}
            }
            // The application context ties the request to no activity or fragment lifecycle, so it
            // stops only through the clear on cancellation.
            val glide = Glide.with(context.applicationContext)
            glide.asBitmap().load(uri).centerCrop().into(target)
            continuation.invokeOnCancellation { glide.clear(target) }
        }
    }
    // Semantics are added only when a description is given. With null, the cell carries no
    // description at all.
    val described = if (contentDescription == null) Modifier else Modifier.semantics { this.contentDescription = contentDescription }
    // The surfaceVariant background shows while the bitmap is null, both during loading and after
    // a failure.
    Box(modifier.background(MaterialTheme.colorScheme.surfaceVariant).then(described)) {
        // The Image itself gets no description because the Box already carries it.
        bitmap?.let { Image(it.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop) }
    }
}

/** A screen's date-grouped grid, or its empty state when it has nothing to show. */
@Composable
fun MediaGridOrEmpty(
    grouped: List<GridItem>,
    emptyTitle: Int,
    emptyText: Int,
    gridState: LazyGridState,
    selectedIds: Set<Long>,
    onToggleSelection: (Long) -> Unit,
    onOpenPhoto: (Long) -> Unit,
) {
    // An empty list shows the given title and text. Anything else is drawn by MediaGrid with its
    // default modifier and padding.
    if (grouped.isEmpty()) {
        EmptyState(stringResource(emptyTitle), stringResource(emptyText))
    } else {
        MediaGrid(grouped, gridState, selectedIds, onToggleSelection, onOpenPhoto)
    }
}

/** The empty state of a screen: a title and a line of text, centred. */
@Composable
fun EmptyState(title: String, text: String, modifier: Modifier = Modifier) {
    // The column is centred on both axes inside 32 dp of padding. The body text fills the width,
    // so its wrapped lines stay centred.
    Column(modifier.fillMaxSize().padding(32.dp), verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally) {
        Text(title, style = MaterialTheme.typography.titleLarge, textAlign = TextAlign.Center)
        Text(text, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp))
    }
}
