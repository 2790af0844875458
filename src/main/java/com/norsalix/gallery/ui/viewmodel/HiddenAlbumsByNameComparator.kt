/*
 * Orders hidden albums by name using compareValues, which is case-sensitive, for the sort in
 * hiddenAlbums.
 */
package com.norsalix.gallery.ui.viewmodel

import com.norsalix.gallery.model.Album

internal class HiddenAlbumsByNameComparator : Comparator<Album> {
    override fun compare(o1: Album, o2: Album): Int = compareValues(o1.name, o2.name)
}
