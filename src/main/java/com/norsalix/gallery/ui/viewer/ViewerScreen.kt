/*
 * Pages horizontally through a list of media entries. Fading top and bottom overlays offer a
 * motion-photo clip toggle, a rotation lock, a menu for wallpaper and the locked area, and a
 * details sheet. Overlay visibility, the motion playback flag and the extracted clip file are kept
 * in remembered holders. These are passed both to the page renderer and to the overlays, so both
 * read and write the same values. Motion checks, clip extraction and details go through the view
 * model, which runs that file work on the IO dispatcher.
 */
package com.norsalix.gallery.ui.viewer

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import androidx.activity.compose.LocalActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.hilt.navigation.compose.hiltViewModel
import com.norsalix.gallery.R
import com.norsalix.gallery.data.local.entity.MediaEntry
import com.norsalix.gallery.services.MediaDetails
import com.norsalix.gallery.ui.viewmodel.PhotosViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import np.com.sawin.wallpaper_manager_plus.LiveWallpaperService
import java.io.File

/** Pages through [photos] from [initialPhotoId]; a tap shows or hides the overlays and system bars. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ViewerScreen(initialPhotoId: Long, photos: List<MediaEntry>, onBack: () -> Unit) {
    // These calls sit above the early return, so they run in the same order on every composition,
    // whether or not the list is empty.
    val model: PhotosViewModel = hiltViewModel()
    val context = LocalContext.current
    val activity = LocalActivity.current
    val scope = rememberCoroutineScope()
    // Leaving from a LaunchedEffect calls onBack once after composition rather than during it.
    // Returning here skips every remembered value below.
    if (photos.isEmpty()) {
        LaunchedEffect(Unit) { onBack() }
        return
    }
    // An id that is not in the list gives -1, which becomes 0, so the viewer opens at the first
    // entry. The page count lambda reads the current list size each time it is asked.
    val pagerState = rememberPagerState(photos.indexOfFirst { it.contentId == initialPhotoId }.coerceAtLeast(0)) { photos.size }
    val showUI = remember { mutableStateOf(true) }
    val isPlayingMotion = remember { mutableStateOf(false) }
    val motionVideoFile = remember { mutableStateOf<File?>(null) }
    val rotationLocked = remember { mutableStateOf(false) }
    val showInfo = remember { mutableStateOf(false) }
    var showMenu by remember { mutableStateOf(false) }
    // Null when the list has shrunk under the current page. For example, with 3 entries on page 2,
    // dropping one entry leaves no entry at index 2.
    val entry = photos.getOrNull(pagerState.currentPage)
    // The same State object is updated on every recomposition, so the bottom overlay reads the
    // current page's favourite flag. A null entry counts as not favourite.
    val favouriteState = rememberUpdatedState(entry?.isFavourite == true)
    // Starts as false, so the motion button stays hidden until the check on the IO dispatcher
    // returns. It is checked again whenever the page's path changes.
    val isMotion by produceState(false, entry?.path) { value = entry != null && model.isMotionPhoto(entry) }

    // The helper's result is the disposal run when the screen leaves composition or the activity
    // changes.
    DisposableEffect(activity) { WindowStateRestorer(activity) }
    // Keyed on Unit, so its disposal runs only once, when the viewer leaves composition. It
    // receives the holder of any extracted clip.
    DisposableEffect(Unit) { MotionVideoDisposer(motionVideoFile) }
    // Restarts on each overlay toggle, hiding the status and navigation bars together with the
    // overlays and showing them again with them. Without an activity there is no window, and
    // nothing changes.
    LaunchedEffect(showUI.value) {
        val window = activity?.window ?: return@LaunchedEffect
        WindowCompat.getInsetsController(window, window.decorView).run {
            if (showUI.value) show(WindowInsetsCompat.Type.systemBars()) else hide(WindowInsetsCompat.Type.systemBars())
        }
    }
    // A clip extracted for one page is dropped when another page comes up.
    LaunchedEffect(entry?.contentId) {
        isPlayingMotion.value = false
        motionVideoFile.value?.delete()
        motionVideoFile.value = null
    }

    // Black background behind pages and letterboxed media.
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        val page = ViewerPagerPage(photos, pagerState, showUI, isPlayingMotion, motionVideoFile)
        // Keying by contentId keeps page state with its entry when the list changes, so contentIds
        // must be unique within the list.
        HorizontalPager(pagerState, Modifier.fillMaxSize(), key = { photos[it].contentId }) { with(page) { invoke(it) } }
        // The gradient darkens the top so the white icons stay visible over light images. The
        // status-bar padding keeps the icons below the bar.
        AnimatedVisibility(showUI.value, Modifier.align(Alignment.TopCenter), enter = fadeIn(), exit = fadeOut()) {
            Row(
                Modifier.fillMaxWidth()
                    .background(Brush.verticalGradient(listOf(Color.Black.copy(alpha = 0.6f), Color.Transparent)))
                    .windowInsetsPadding(WindowInsets.statusBars)
            ) {
                // The helper returns a composable lambda, which is invoked at once.
                ViewerBackButton(onBack)()
                // Takes up the free width, pushing the remaining buttons to the end of the row.
                Spacer(Modifier.weight(1f))
                if (isMotion && entry != null) {
                    // A tap while playing only stops playback. Otherwise the clip is extracted at
                    // most once per page and then reused from the holder. For example, the first
                    // tap extracts and plays, the second stops, and the third plays the stored
                    // file again.
                    IconButton(onClick = {
                        if (isPlayingMotion.value) isPlayingMotion.value = false
                        else scope.launch {
                            if (motionVideoFile.value == null) motionVideoFile.value = model.extractMotionVideo(entry)
                            // Playback turns on only when extraction returned a file; a null
                            // result leaves it off.
                            isPlayingMotion.value = motionVideoFile.value != null
                        }
                    }) { ViewerMotionPhotoIcon(isPlayingMotion)() }
                }
                // LOCKED holds the orientation the screen has now, and UNSPECIFIED lets the system
                // rotate again. Without an activity, only the icon state flips.
                IconButton(onClick = {
                    rotationLocked.value = !rotationLocked.value
                    activity?.requestedOrientation = if (rotationLocked.value) ActivityInfo.SCREEN_ORIENTATION_LOCKED
                    else ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                }) { ViewerRotationIcon(rotationLocked)() }
                // The Box gives the dropdown its anchor next to the overflow button.
                Box {
                    IconButton(onClick = { showMenu = true }) {
                        Icon(Icons.Default.MoreVert, stringResource(R.string.more), tint = Color.White)
                    }
                    DropdownMenu(showMenu, { showMenu = false }) {
                        // The menu closes before the wallpaper is set for the entry currently
                        // shown.
                        DropdownMenuItem({ Text(stringResource(R.string.set_as_wallpaper)) }, {
                            showMenu = false
                            entry?.let { setWallpaper(context, it, scope) }
                        })
                        DropdownMenuItem({ Text(stringResource(R.string.move_to_locked)) }, {
                            showMenu = false
                            // The move runs in viewModelScope, so it keeps going after onBack
                            // leaves this screen.
                            entry?.let { model.moveToLocked(listOf(it.contentId)); onBack() }
                        })
                    }
                }
            }
        }
        // The bottom overlay fades with the same flag as the top bar.
        AnimatedVisibility(showUI.value, Modifier.align(Alignment.BottomCenter), enter = fadeIn(), exit = fadeOut()) {
            ViewerOverlayContent(entry, context, model, favouriteState, onBack, showInfo)
        }
    }

    // The entry check keeps the sheet from opening while no page has an entry.
    if (showInfo.value && entry != null) {
        // This state lives only while the sheet is composed. Each opening therefore reads the
        // details again, and only the title and map box show until they arrive.
        val details by produceState<MediaDetails?>(null, entry.path) { value = model.details(entry) }
        ModalBottomSheet(onDismissRequest = { showInfo.value = false }) {
            Column(Modifier.padding(16.dp)) {
                Text(stringResource(R.string.details), style = MaterialTheme.typography.titleLarge)
                details?.let { d ->
                    val unknown = stringResource(R.string.unknown)
                    // Each label is paired with its value. A null value shows the localized
                    // unknown text.
                    listOf(R.string.date_taken to d.dateTaken, R.string.camera_info to d.cameraInfo, R.string.location to d.location)
                        .forEach { (label, value) ->
                            ListItem({ Text(stringResource(label)) }, supportingContent = { Text(value ?: unknown) })
                        }
                }
                // A fixed 160dp panel that shows only placeholder text.
                Box(
                    Modifier.fillMaxWidth().height(160.dp).background(MaterialTheme.colorScheme.surfaceVariant),
                    contentAlignment = Alignment.Center,
                ) { Text(stringResource(R.string.map_placeholder)) }
            }
        }
    }
}

/** An image becomes the wallpaper directly; a video goes to the system's live-wallpaper picker. */
private fun setWallpaper(context: Context, entry: MediaEntry, scope: CoroutineScope) {
    // The MIME prefix decides the path: any video type goes to the live-wallpaper picker, and
    // everything else is set as a still image.
    if (entry.sourceMimeType.startsWith("video/")) {
        // WallpaperEngine reads this static field when its surface is created. It plays the name
        // only if it is a path to an existing file, so it must be set before the picker starts.
        LiveWallpaperService.currentWallpaperName = entry.path
        try {
            // The component extra makes the system open the preview of this service rather than a
            // general list. If the activity cannot be started, the exception is caught and nothing
            // else happens.
            context.startActivity(Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).putExtra(
                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, ComponentName(context, LiveWallpaperService::class.java)))
        } catch (_: Exception) {}
    } else scope.launch(Dispatchers.IO) {
        try {
            // Runs on the IO dispatcher. A null stream skips the call, and use closes the stream
            // after setStream has read it.
            context.contentResolver.openInputStream(Uri.parse(entry.uri))?.use { WallpaperManager.getInstance(context).setStream(it) }
        } catch (_: Exception) {}
    }
}
