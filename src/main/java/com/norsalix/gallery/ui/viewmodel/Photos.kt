/*
 * Returns media outside every hidden-folder prefix, the opposite selection to hiddenAlbums.
 */
package com.norsalix.gallery.ui.viewmodel

import com.norsalix.gallery.data.local.entity.MediaEntry

internal fun photos(all: List<MediaEntry>, hiddenFolders: Set<String>): List<MediaEntry> {
    return all.filter { e -> hiddenFolders.none { e.path.startsWith(it) } }
}
