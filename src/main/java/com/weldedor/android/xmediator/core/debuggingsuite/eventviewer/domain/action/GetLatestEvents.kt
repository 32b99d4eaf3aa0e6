package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.repository.EventViewerRepository
import kotlinx.coroutines.flow.Flow

class GetLatestEvents(
    private val eventViewerRepository: EventViewerRepository,
) {
    /**
     * Adds no filtering or mapping; which events count as latest is decided by the repository.
     */
    fun execute(): Flow<List<ViewerEvent>> = eventViewerRepository.getPlacementsLatestEvents()
}
