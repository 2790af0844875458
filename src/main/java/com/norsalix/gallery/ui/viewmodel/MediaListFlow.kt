/*
 * Presents a flow of media collections as a flow of lists. Each collect call collects the upstream
 * afresh and converts every emission through MediaListCollector.
 */
package com.norsalix.gallery.ui.viewmodel

import com.norsalix.gallery.data.local.entity.MediaEntry
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MediaListFlow(
    private val upstream: Flow<Collection<MediaEntry>>
) : Flow<List<MediaEntry>> {
    override suspend fun collect(collector: FlowCollector<List<MediaEntry>>) {
        upstream.collect(MediaListCollector(collector))
    }
}
