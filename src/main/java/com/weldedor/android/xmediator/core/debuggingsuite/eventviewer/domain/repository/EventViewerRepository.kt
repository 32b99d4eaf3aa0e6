/*
 * Declares the event viewer's storage contract: events are saved one at a time and read back as
 * flows of grouped placement details or of each placement's latest event.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.repository

import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.PlacementDetails
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import kotlinx.coroutines.flow.Flow

interface EventViewerRepository {
    fun saveEvent(event: ViewerEvent)
    fun getPlacementDetails(placementId: String): Flow<List<PlacementDetails>>
    fun getPlacementsLatestEvents(): Flow<List<ViewerEvent>>
}
