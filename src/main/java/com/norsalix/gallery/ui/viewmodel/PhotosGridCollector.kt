package com.norsalix.gallery.ui.viewmodel

import com.norsalix.gallery.data.local.entity.MediaEntry
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits grouped grid items for each list of media entries.
 */
internal class PhotosGridCollector(
    private val collector: FlowCollector<List<PhotosViewModel.GridItem>>,
    private val model: PhotosViewModel
) : FlowCollector<List<MediaEntry>> {
    /**
     * The whole list is regrouped on every emission, giving one grid list per input list.
     */
    override suspend fun emit(value: List<MediaEntry>) {
        collector.emit(model.groupMedia(value))
    }
}
