/*
 * Maps a list index to the key of that item.
 */
package com.norsalix.gallery.ui.gallery

internal class ItemKeyAt<T>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
