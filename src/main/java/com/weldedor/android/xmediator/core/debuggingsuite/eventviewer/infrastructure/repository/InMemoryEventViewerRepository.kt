/*
 * Keeps all saved viewer events in one in-memory state flow and derives both read views from its
 * current list. Each save assigns a new list, so collectors receive recomputed results. Reads only
 * filter, group and sort; they store nothing.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.infrastructure.repository

import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.PlacementDetails
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.repository.EventViewerRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

internal class InMemoryEventViewerRepository : EventViewerRepository {

    private val events = MutableStateFlow(emptyList<ViewerEvent>())

    override fun getPlacementDetails(placementId: String): Flow<List<PlacementDetails>> {
        return events
            .map { allEvents ->
                allEvents
                    .filter { it.placementId == placementId }
                    .groupBy { it.uuid ?: it.lifecycleId.orEmpty() }
                    .map { (_, events) ->
                        PlacementDetails(
                            placementId = placementId,
                            uuid = events.firstOrNull { it.uuid != null }?.uuid,
                            lifecycleId = events.firstOrNull { it.lifecycleId != null }?.lifecycleId,
                            events = events.sortedByDescending { it.timestamp }
                        )
                    }
                    .sortedByDescending { details -> details.mostRecentEvent.timestamp }
            }
    }

    /**
     * Sorting newest first before distinctBy keeps each placement's most recent event.
     * StartedBuffering events are dropped beforehand and never count as latest.
     */
    override fun getPlacementsLatestEvents(): Flow<List<ViewerEvent>> {
        return events
            .map { allEvents ->
                allEvents
                    .filterNot { it.type == ViewerEvent.Type.StartedBuffering }
                    .sortedByDescending { it.timestamp }
                    .distinctBy { it.placementId }
            }
    }

    override fun saveEvent(event: ViewerEvent) {
        // Replacing the list rather than mutating it is what makes the state flow emit.
        events.value += event
    }
}
