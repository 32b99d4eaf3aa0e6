package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain

import com.drabenex.xmediator.core.domain.fullscreen.ShowDetails
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult

/**
 * One step of an ad's life, as the Debugging Suite's event viewer lists it.
 */
data class ViewerEvent(
    val timestamp: Long,
    val sessionId: String,
    val placementId: String,
    val lifecycleId: String?,
    val uuid: String?,
    val type: Type,
    val adType: AdType,
    val loadResult: InternalLoadResult?,
    val showDetails: ShowDetails?,
) {
    enum class Type {
        Created,
        Loading,
        StartedBuffering,
        AdReceivedFromBuffer,
        FailedRequest,
        MatchedRequest,
        UnmatchedRequest,
        Impression,
        ImpressionError,
        Clicked,
        EarnedReward,
        Closed,
        Destroyed,
    }
}
