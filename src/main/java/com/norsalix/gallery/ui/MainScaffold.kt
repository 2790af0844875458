/*
 * Builds the app's top-level screen: a Scaffold whose body shows whichever Screen is last in a
 * saveable navigation stack, with a two-page pager and a floating toolbar on the home screen.
 * Flows from PhotosViewModel are collected as Compose state and handed to the child screens, and
 * every callback navigates by replacing the whole stack list, appending to push and dropping the
 * last entry to go back. A single set of selected content ids is shared by all grid screens. It is
 * cleared whenever the current screen changes, and back clears it before any pop happens. The top
 * bar gets the stack, the selection and a delete flag together with setters, so it can change all
 * three.
 */
package com.norsalix.gallery.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.FloatingToolbarDefaults
import androidx.compose.material3.FloatingToolbarExitDirection
import androidx.compose.material3.HorizontalFloatingToolbar
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.norsalix.gallery.ui.gallery.FavouritesScreen
import com.norsalix.gallery.ui.gallery.HiddenAlbumsScreen
import com.norsalix.gallery.ui.gallery.PhotoScreen
import com.norsalix.gallery.ui.gallery.TrashScreen
import com.norsalix.gallery.ui.locked.LockedFolderScreen
import com.norsalix.gallery.ui.settings.ExcludedFoldersScreen
import com.norsalix.gallery.ui.settings.LicensesScreen
import com.norsalix.gallery.ui.settings.SettingsScreen
import com.norsalix.gallery.ui.viewer.ViewerScreen
import com.norsalix.gallery.ui.viewmodel.PhotosViewModel
import java.io.File

/**
 * Bottom space kept free for the floating toolbar on Home; it feeds contentBottomPadding below
 * together with a 16 dp margin and the navigation bar inset.
 */
private val FloatingBarHeight = 80.dp

@Composable
fun MainScaffold(
    model: PhotosViewModel = hiltViewModel(),
) {
    val photos by model.photos.collectAsState()
    val groupedPhotos by model.groupedPhotos.collectAsState()
    val favourites by model.favourites.collectAsState()
    val groupedFavourites by model.groupedFavourites.collectAsState()
    val trashed by model.trashedMedia.collectAsState()
    val groupedTrash by model.groupedTrashedMedia.collectAsState()
    val vaultEntries by model.vaultEntries.collectAsState()
    val groupedVault by model.groupedVaultEntries.collectAsState()
    val albums by model.albums.collectAsState()
    // The stack starts as just Home, and BackHandler pops only when more than one entry remains,
    // so its own pops always leave an entry for last() to read.
    var navigationStack by rememberSaveable { mutableStateOf(listOf<Screen>(Screen.Home)) }
    val currentScreen = navigationStack.last()

    // Each grid state lives here rather than inside its screen, so a grid's scroll position is
    // kept while another screen is on top of it and is restored when that screen pops.
    val photosGridState   = rememberLazyGridState()
    val albumsGridState   = rememberLazyGridState()
    val favGridState      = rememberLazyGridState()
    val trashGridState    = rememberLazyGridState()
    val lockedGridState   = rememberLazyGridState()
    val albumGridState = rememberLazyGridState()

    val startupAtAlbums by model.startupAtAlbums.collectAsState()
    // The page count is fixed at two, and the startup effect below picks index 1 when
    // startupAtAlbums is true and index 0 otherwise.
    val pagerState = rememberPagerState(pageCount = { 2 })
    val coroutineScope = rememberCoroutineScope()

    // This flag makes the startup page apply only once; because it is saveable, recreating the
    // activity does not jump the pager back. Example: if the first value is false, the effect
    // scrolls to 0 and sets the flag, and a later true restarts the effect but does nothing.
    var hasInitializedTab by rememberSaveable { mutableStateOf(false) }
    LaunchedEffect(startupAtAlbums) {
        if (!hasInitializedTab) {
            pagerState.scrollToPage(if (startupAtAlbums) 1 else 0)
            hasInitializedTab = true
        }
    }

    // Plain remember, so the selection is lost on configuration change. The toggle lambda is
    // remembered without keys but still reads the current set through the delegate on every call;
    // for example, toggling 5 on {3, 5} gives {3}, and toggling 7 gives {3, 5, 7}.
    var selectedIds by remember { mutableStateOf<Set<Long>>(emptySet()) }
    val toggleSelection: (Long) -> Unit = remember {
        { id -> selectedIds = if (id in selectedIds) selectedIds - id else selectedIds + id }
    }

    // Held only here; the top bar reads it and sets it through onDeleteTriggerChange.
    var deleteTrigger by remember { mutableStateOf(false) }

    // When items are selected, the first back press only clears them and a second one pops. On
    // Home with nothing selected the handler is disabled, so the system handles back.
    BackHandler(enabled = navigationStack.size > 1 || selectedIds.isNotEmpty()) {
        if (selectedIds.isNotEmpty()) {
            selectedIds = emptySet()
        } else {
            navigationStack = navigationStack.dropLast(1)
        }
    }

    // Keyed on the current screen, so selected ids never carry over into another screen; opening a
    // Viewer with a different photo is also a change of key.
    LaunchedEffect(currentScreen) { selectedIds = emptySet() }

    // The same behaviour is attached to the Scaffold's nested scroll and to the toolbar, so
    // scrolling any grid inside the Scaffold hides or shows the toolbar toward the bottom.
    val exitAlwaysScrollBehavior = FloatingToolbarDefaults.exitAlwaysScrollBehavior(
        exitDirection = FloatingToolbarExitDirection.Bottom,
    )
    val systemBarsPadding = WindowInsets.systemBars.asPaddingValues()
    val navBottom       = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // Example with a 24 dp navigation bar: Home gets 80 + 16 + 24 = 120 dp, so the grid can scroll
    // past the toolbar, and every other screen gets 40 dp.
    val contentBottomPadding = if (currentScreen == Screen.Home)
        FloatingBarHeight + 16.dp + navBottom else navBottom + 16.dp

    val colorScheme    = MaterialTheme.colorScheme
    val context        = LocalContext.current

    // Recomputed only when the selection or one of these three lists changes. Only photos, trashed
    // and vault entries are searched, and an id found in more than one list gives more than one
    // entry.
    val selectedEntries = remember(selectedIds, photos, trashed, vaultEntries) {
        (photos + trashed + vaultEntries).filter { it.contentId in selectedIds }
    }

    // contentWindowInsets is zero, so the Scaffold adds no system-bar padding; the bottom is
    // handled by contentBottomPadding and the toolbar's own inset padding, and only the top bar
    // height arrives through padding.
    Scaffold(
        modifier = Modifier.nestedScroll(exitAlwaysScrollBehavior),
        topBar = {
            MainScaffoldTopBar(
                currentScreen = currentScreen,
                colorScheme = colorScheme,
                selectedIds = selectedIds,
                onSelectedIdsChange = { selectedIds = it },
                model = model,
                selectedEntries = selectedEntries,
                context = context,
                deleteTrigger = deleteTrigger,
                onDeleteTriggerChange = { deleteTrigger = it },
                navigationStack = navigationStack,
                onNavigationStackChange = { navigationStack = it },
            )
        },
        contentWindowInsets = WindowInsets(0),
    ) { padding ->
        val contentModifier = Modifier
            .fillMaxSize()
            .padding(
                   top    = if (currentScreen is Screen.Viewer) 0.dp
                            else padding.calculateTopPadding(),
            )

        // A Box lets the toolbar, drawn after the when, overlay the screen content.
        Box(modifier = contentModifier) {
            // Object screens are matched by equality; Viewer and Photo carry data and are matched
            // with is, which smart-casts currentScreen so their fields can be read.
            when {
                currentScreen == Screen.Home -> {
                    // Swiping between pages is turned off while a selection exists, so a drag
                    // during multi-select cannot switch pages.
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxSize(),
                        userScrollEnabled = selectedIds.isEmpty(),
                    ) { page ->
                        HomePagerContent(
                            page = page,
                            navigationStack = navigationStack,
                            onNavigationStackChange = { navigationStack = it },
                            onToggleSelection = toggleSelection,
                            contentBottomPadding = contentBottomPadding,
                            gridState = photosGridState,
                            albumsGridState = albumsGridState,
                            model = model,
                            grouped = groupedPhotos,
                            selectedIds = selectedIds,
                            albums = albums,
                        )
                    }
                }

                // Settings pushes its two sub-screens on top of itself, so their back pops land on
                // Settings again.
                currentScreen == Screen.Settings -> {
                    SettingsScreen(
                        onBack               = { navigationStack = navigationStack.dropLast(1) },
                        onNavigateExcluded   = { navigationStack = navigationStack + Screen.ExcludedFolders },
                        onNavigateLicenses   = { navigationStack = navigationStack + Screen.Licenses },
                    )
                }

                // The Viewer is tagged with the source it was opened from, so the branch below
                // pages through the same list.
                currentScreen == Screen.Favourites -> {
                    FavouritesScreen(
                        onBack               = { navigationStack = navigationStack.dropLast(1) },
                        onOpenPhoto          = { navigationStack = navigationStack + Screen.Viewer(it, Screen.ViewerSource.Favourites) },
                        selectedIds          = selectedIds,
                        onToggleSelection    = toggleSelection,
                        grouped              = groupedFavourites,
                        gridState            = favGridState,
                    )
                }

                // Same pattern as Favourites, with the Trash source so the viewer pages through
                // trashed items.
                currentScreen == Screen.Trash -> {
                    TrashScreen(
                        onBack               = { navigationStack = navigationStack.dropLast(1) },
                        onOpenPhoto          = { navigationStack = navigationStack + Screen.Viewer(it, Screen.ViewerSource.Trash) },
                        selectedIds          = selectedIds,
                        onToggleSelection    = toggleSelection,
                        grouped              = groupedTrash,
                        gridState            = trashGridState,
                    )
                }

                // Same pattern, with the Vault source so the viewer pages through vault entries.
                currentScreen == Screen.LockedFolder -> {
                    LockedFolderScreen(
                        onBack               = { navigationStack = navigationStack.dropLast(1) },
                        onOpenPhoto          = { navigationStack = navigationStack + Screen.Viewer(it, Screen.ViewerSource.Vault) },
                        selectedIds          = selectedIds,
                        onToggleSelection    = toggleSelection,
                        grouped              = groupedVault,
                        gridState            = lockedGridState,
                    )
                }

                currentScreen is Screen.Viewer -> {
                    val viewer = currentScreen
                    // Chooses the list the viewer swipes through from the source it was opened
                    // from; the list is rebuilt on every recomposition from the current flow
                    // values.
                    val photosToShow = when (viewer.source) {
                        Screen.ViewerSource.All       -> photos
                        Screen.ViewerSource.Favourites -> favourites
                        Screen.ViewerSource.Trash     -> trashed
                        Screen.ViewerSource.Vault     -> vaultEntries
                        // Matches only the immediate parent folder name: /x/DCIM/Camera/a.jpg
                        // matches albumName "Camera". Folders with the same name under different
                        // parents all match, and a path with no parent is left out.
                        Screen.ViewerSource.Album     -> photos.filter { File(it.path).parentFile?.name == viewer.albumName }
                    }
                    ViewerScreen(
                        initialPhotoId             = viewer.initialId,
                        photos                     = photosToShow,
                        onBack                     = { navigationStack = navigationStack.dropLast(1) },
                    )
                }

                // The album name is carried into the pushed Viewer so the Album filter above can
                // rebuild the same photo list.
                currentScreen is Screen.Photo -> {
                    val albumName = currentScreen.albumName
                    PhotoScreen(
                        albumName      = albumName,
                        onBack         = { navigationStack = navigationStack.dropLast(1) },
                        onOpenPhoto    = { navigationStack = navigationStack + Screen.Viewer(it, Screen.ViewerSource.Album, albumName) },
                        selectedIds          = selectedIds,
                        onToggleSelection    = toggleSelection,
                        gridState      = albumGridState,
                    )
                }

                currentScreen == Screen.ExcludedFolders -> {
                    ExcludedFoldersScreen(
                        onBack = { navigationStack = navigationStack.dropLast(1) },
                    )
                }

                currentScreen == Screen.HiddenAlbums -> {
                    HiddenAlbumsScreen(
                        onBack = { navigationStack = navigationStack.dropLast(1) },
                    )
                }

                currentScreen == Screen.Licenses -> {
                    LicensesScreen(
                        onBack = { navigationStack = navigationStack.dropLast(1) },
                    )
                }
            }

            // The toolbar is shown only on Home; it is offset by the navigation bar inset plus 16
            // dp, which matches the space reserved in contentBottomPadding.
            if (currentScreen == Screen.Home) {
                // ── FloatingToolbar ────────────────────────────────────────────
                HorizontalFloatingToolbar(
                    expanded = true,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .windowInsetsPadding(WindowInsets.navigationBars)
                        .padding(bottom = 16.dp),
                    colors = FloatingToolbarDefaults.standardFloatingToolbarColors(),
                    scrollBehavior = exitAlwaysScrollBehavior,
                ) {
                    // Receives the pager state and a coroutine scope from the composition, because
                    // pager scrolling is a suspend call and cannot run directly in a click
                    // handler.
                    HomeToolbarContent(
                        pagerState = pagerState,
                        colorScheme = colorScheme,
                        coroutineScope = coroutineScope,
                    )
                }
            }
        }
    }
}
