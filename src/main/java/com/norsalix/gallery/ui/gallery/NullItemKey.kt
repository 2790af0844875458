/*
 * Key function that always returns null, whatever item it gets.
 */
package com.norsalix.gallery.ui.gallery

internal object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
