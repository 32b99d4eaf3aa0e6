/*
 * Creates EventPayload objects for a single placement and ad type fixed at construction, so each
 * call supplies only the outcome object that the event has.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain

import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.fullscreen.ShowDetails
import com.drabenex.xmediator.core.domain.initialization.InitializationState
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult

/**
 * sessionParamsRepository is read on every build call, not once at construction.
 */
class EventPayloadFactory(
    private val placementId: String,
    private val adType: AdType,
    private val sessionParamsRepository: InitializationState
) {
    /**
     * sessionId is filled from appKey at call time, so later changes to the initialization state
     * show up in later payloads; arguments left out stay null.
     */
    fun build(
        loadResult: InternalLoadResult? = null,
        showDetails: ShowDetails? = null,
        httpError: HttpError? = null
    ): EventPayload = EventPayload(
        sessionId = sessionParamsRepository.appKey,
        placementId = placementId,
        adType = adType,
        loadResult = loadResult,
        showDetails = showDetails,
        httpError = httpError
    )
}
