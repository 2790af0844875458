/*
 * Converts each upstream collection into a List with toList before passing it downstream. Element
 * order follows the collection's iteration order.
 */
package com.norsalix.gallery.ui.viewmodel

import com.norsalix.gallery.data.local.entity.MediaEntry
import kotlinx.coroutines.flow.FlowCollector

internal class MediaListCollector(
    private val collector: FlowCollector<List<MediaEntry>>
) : FlowCollector<Collection<MediaEntry>> {
    override suspend fun emit(value: Collection<MediaEntry>) {
        collector.emit(value.toList())
    }
}
