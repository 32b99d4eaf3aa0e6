/*
 * Streams the repository's latest placement events, pairing each event with its placement's name
 * from the placement repository.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EnrichedViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.repository.EventViewerRepository
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.PlacementRepository
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.Flow

class GetLatestEvents(
    private val eventViewerRepository: EventViewerRepository,
    private val placementRepository: PlacementRepository,
) {
    /**
     * The name is looked up per event on every emission; when no placement matches, the name is
     * null and the event is still kept.
     */
    fun execute(): Flow<List<EnrichedViewerEvent>> = eventViewerRepository.getPlacementsLatestEvents()
        .map { events -> events.map { EnrichedViewerEvent(it, placementRepository.get(it.placementId)?.name) } }
}
