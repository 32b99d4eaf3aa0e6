package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.PlacementDetails
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.repository.EventViewerRepository
import kotlinx.coroutines.flow.Flow

class GetPlacementDetails(
    private val eventViewerRepository: EventViewerRepository,
) {
    /**
     * Forwards placementId unchanged; the emitted list may hold several detail entries for one
     * placement.
     */
    fun execute(placementId: String): Flow<List<PlacementDetails>> = eventViewerRepository.getPlacementDetails(placementId)
}
