/*
 * Builds albums from media whose path starts with any hidden-folder prefix, then sorts the albums
 * by name.
 */
package com.norsalix.gallery.ui.viewmodel

import com.norsalix.gallery.data.local.entity.MediaEntry
import com.norsalix.gallery.model.Album
import java.io.File

internal fun hiddenAlbums(all: List<MediaEntry>, hiddenFolders: Set<String>): List<Album> {
    return all.filter { e -> hiddenFolders.any { e.path.startsWith(it) } }
        .groupBy { File(it.path).parentFile?.name ?: "Unknown" }
        .map { (name, items) ->
            Album(name, File(items.first().path).parent ?: "", items.first().uri, items.size)
        }
        .sortedWith(HiddenAlbumsByNameComparator())
}
