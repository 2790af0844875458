/*
 * Regroups each received list of trash or vault media into grid items with the view model's
 * groupMedia, then emits the result to the wrapped collector.
 */
package com.norsalix.gallery.ui.viewmodel

import com.norsalix.gallery.data.local.entity.MediaEntry
import kotlinx.coroutines.flow.FlowCollector

internal class TrashAndVaultGridCollector(
    private val collector: FlowCollector<List<PhotosViewModel.GridItem>>,
    private val model: PhotosViewModel
) : FlowCollector<List<MediaEntry>> {
    override suspend fun emit(value: List<MediaEntry>) {
        collector.emit(model.groupMedia(value))
    }
}
