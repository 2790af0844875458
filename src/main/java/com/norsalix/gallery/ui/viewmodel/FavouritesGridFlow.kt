/*
 * Presents an upstream flow of media lists as a flow of grid items. Each collect call collects the
 * upstream again, and FavouritesGridCollector regroups every emission through groupMedia.
 */
package com.norsalix.gallery.ui.viewmodel

import com.norsalix.gallery.data.local.entity.MediaEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FavouritesGridFlow(
    private val upstream: Flow<List<MediaEntry>>,
    private val model: PhotosViewModel
) : Flow<List<PhotosViewModel.GridItem>> {
    override suspend fun collect(collector: FlowCollector<List<PhotosViewModel.GridItem>>) {
        upstream.collect(FavouritesGridCollector(collector, model))
    }
}
