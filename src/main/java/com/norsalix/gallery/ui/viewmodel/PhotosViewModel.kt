/*
 * Holds the media state the screens show. It derives live lists from the repository's media flow
 * and the settings flows, groups them into dated grid cells, and turns user actions into
 * repository and settings calls. Each list is a StateFlow started eagerly in viewModelScope, so it
 * starts empty and then follows its sources for the ViewModel's lifetime. The library drops
 * trashed and locked entries; photos build on it, and favourites and albums build on photos. Trash
 * and vault read the raw media directly. Actions return at once and run in viewModelScope, while
 * metadata reads are suspend calls on the IO dispatcher.
 */
package com.norsalix.gallery.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norsalix.gallery.data.local.entity.MediaEntry
import com.norsalix.gallery.data.repository.MediaRepository
import com.norsalix.gallery.data.repository.SettingsRepository
import com.norsalix.gallery.model.Album
import com.norsalix.gallery.services.MediaDetails
import com.norsalix.gallery.services.MetadataService
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import javax.inject.Inject

@HiltViewModel
class PhotosViewModel @Inject constructor(
    private val repository: MediaRepository,
    private val settingsRepository: SettingsRepository,
    private val metadataService: MetadataService,
) : ViewModel() {

    /** A cell of a date-grouped grid: a day's header or one item. */
    sealed class GridItem {
        data class Header(val date: String) : GridItem()
        data class Photo(val entry: MediaEntry) : GridItem()
    }

    /**
     * The other lists read this one, so an entry that is trashed or locked never reaches photos,
     * favourites or albums.
     */
    private val library: Flow<List<MediaEntry>> =
        repository.media.map { all -> all.filter { !it.isTrashed && !it.isLocked } }

    /**
     * combine emits only after both the library and the hidden-folder set have emitted. It then
     * recomputes whenever either one changes.
     */
    val photos: StateFlow<List<MediaEntry>> =
        combine(library, settingsRepository.hiddenFolders, ::photos).state(emptyList())
    /**
     * Initializers run in declaration order, so each derived flow must be declared below the flow
     * it reads. Otherwise that source would still be null when the derived flow is created.
     */
    val groupedPhotos: StateFlow<List<GridItem>> = PhotosGridFlow(photos, this).state(emptyList())

    /**
     * Derived from photos, so only entries that photos contains can appear as favourites.
     */
    val favourites: StateFlow<List<MediaEntry>> =
        photos.map { list -> list.filter { it.isFavourite } }.state(emptyList())
    val groupedFavourites: StateFlow<List<GridItem>> = FavouritesGridFlow(favourites, this).state(emptyList())

    /**
     * Reads the raw media, so a trashed entry shows here whether or not it is also locked.
     */
    val trashedMedia: StateFlow<List<MediaEntry>> =
        repository.media.map { all -> all.filter { it.isTrashed } }.state(emptyList())
    val groupedTrashedMedia: StateFlow<List<GridItem>> = TrashAndVaultGridFlow(trashedMedia, this).state(emptyList())

    /**
     * The filtered list passes through MediaListFlow, which turns each emitted collection into a
     * List.
     */
    val vaultEntries: StateFlow<List<MediaEntry>> =
        MediaListFlow(repository.media.map { all -> all.filter { it.isLocked } }).state(emptyList())
    val groupedVaultEntries: StateFlow<List<GridItem>> = TrashAndVaultGridFlow(vaultEntries, this).state(emptyList())

    /** Folder albums of the library, by folder name. */
    val albums: StateFlow<List<Album>> = photos.map { list ->
        list.groupBy { File(it.path).parentFile?.name ?: "Unknown" }
            .map { (name, items) ->
                Album(name, File(items.first().path).parent ?: "", items.first().uri, items.size)
            }
            .sortedWith(AlbumsByNameComparator())
    }.state(emptyList())

    val hiddenAlbums: StateFlow<List<Album>> =
        combine(library, settingsRepository.hiddenFolders, ::hiddenAlbums).state(emptyList())

    val excludedFolders: StateFlow<Set<String>> = settingsRepository.excludedFolders
    val startupAtAlbums: StateFlow<Boolean> = settingsRepository.startAtAlbums
    val materialYou: StateFlow<Boolean> = settingsRepository.materialYou
    val language: StateFlow<String> = settingsRepository.language

    /**
     * Eager sharing starts collecting immediately, so initial is visible only until the first
     * upstream value arrives.
     */
    private fun <T> Flow<T>.state(initial: T): StateFlow<T> =
        stateIn(viewModelScope, SharingStarted.Eagerly, initial)

    /** One header per day, newest day first, each followed by that day's items, newest first. */
    fun groupMedia(media: List<MediaEntry>): List<GridItem> {
        // Days are cut in the device's zone, so the same instant can fall on different days in
        // different zones.
        val zone = ZoneId.systemDefault()
        val formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL)
        // groupBy keeps the order in which keys first appear, so the descending sort orders both
        // the days and the items within each day. For example, entries at 18:00 and 09:00 today
        // and 20:00 yesterday give Header(today), 18:00, 09:00, Header(yesterday), 20:00. An empty
        // list gives an empty grid.
        return media.sortedByDescending { it.dateTaken }
            .groupBy { Instant.ofEpochMilli(it.dateTaken).atZone(zone).toLocalDate() }
            .flatMap { (day, items) -> listOf(GridItem.Header(day.format(formatter))) + items.map { GridItem.Photo(it) } }
    }

    fun sync() = launch { repository.sync() }

    /**
     * The stored flag is the negation of the value passed in. For example, passing true stores
     * false.
     */
    fun toggleFavourite(id: Long, isFavourite: Boolean) = launch { repository.setFavourite(id, !isFavourite) }

    fun moveToTrash(id: Long, uri: String, path: String) = moveToTrash(listOf(id))
    /**
     * Every action runs through launch, so callers get no result and no completion signal.
     */
    fun moveToTrash(ids: Collection<Long>) = launch { repository.moveToTrash(ids) }

    fun restoreMedia(id: Long, uri: String) = restore(listOf(id))
    fun restore(ids: Collection<Long>) = launch { repository.restore(ids) }

    fun deletePermanently(ids: Collection<Long>) = launch { repository.deletePermanently(ids) }

    fun moveToLocked(ids: Collection<Long>) = launch { repository.moveToLocked(ids) }

    fun hideAlbums(albums: Collection<Album>) =
        settingsRepository.setHiddenFolders(settingsRepository.hiddenFolders.value + albums.map { it.path })

    fun unhideAlbum(album: Album) =
        settingsRepository.setHiddenFolders(settingsRepository.hiddenFolders.value - album.path)

    /** The excluded folders leave the library at once; removing one brings it back with the sync. */
    fun excludeAlbums(albums: Collection<Album>) {
        // excludedFolders is a Set, so adding a path that is already excluded leaves it unchanged,
        // and sync still runs.
        settingsRepository.setExcludedFolders(settingsRepository.excludedFolders.value + albums.map { it.path })
        // The sync is launched only after the new set has been stored.
        sync()
    }

    fun removeExcludedFolder(folder: String) {
        settingsRepository.setExcludedFolders(settingsRepository.excludedFolders.value - folder)
        sync()
    }

    fun setMaterialYou(enabled: Boolean) = settingsRepository.setMaterialYou(enabled)
    fun setLanguage(tag: String) = settingsRepository.setLanguage(tag)
    fun setStartAtAlbums(enabled: Boolean) = settingsRepository.setStartAtAlbums(enabled)

    /**
     * The metadata call runs on Dispatchers.IO, so a caller on the main thread only suspends.
     */
    suspend fun details(entry: MediaEntry): MediaDetails =
        withContext(Dispatchers.IO) { metadataService.readDetails(entry.path) }

    suspend fun isMotionPhoto(entry: MediaEntry): Boolean =
        withContext(Dispatchers.IO) { metadataService.isMotionPhoto(entry.path) }

    /**
     * Null when no clip could be extracted. ViewerScreen then leaves playback off.
     */
    suspend fun extractMotionVideo(entry: MediaEntry): File? =
        withContext(Dispatchers.IO) { metadataService.extractMotionVideo(entry.path) }

    private fun launch(block: suspend () -> Unit) {
        // The job is cancelled with viewModelScope when the ViewModel is cleared.
        viewModelScope.launch { block() }
    }
}
