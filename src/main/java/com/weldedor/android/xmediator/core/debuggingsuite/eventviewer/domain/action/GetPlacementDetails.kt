/*
 * Streams the details recorded for one placement, pairing each entry with that placement's name
 * from the placement repository.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EnrichedPlacementDetails
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.repository.EventViewerRepository
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.PlacementRepository
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.Flow

class GetPlacementDetails(
    private val eventViewerRepository: EventViewerRepository,
    private val placementRepository: PlacementRepository,
) {
    /**
     * Every entry is named after the requested placementId rather than a field of its own; a
     * placement the repository does not know gives a null name.
     */
    fun execute(placementId: String): Flow<List<EnrichedPlacementDetails>> = eventViewerRepository.getPlacementDetails(placementId)
        .map { details -> details.map { EnrichedPlacementDetails(it, placementRepository.get(placementId)?.name) } }
}
