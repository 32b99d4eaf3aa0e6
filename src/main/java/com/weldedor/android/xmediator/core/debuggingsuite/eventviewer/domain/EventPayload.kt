/*
 * Holds the data attached to one event: session id, placement and ad type, plus an optional load
 * result, show details and HTTP error.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain

import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.fullscreen.ShowDetails
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult

/**
 * A plain holder with no logic; EventPayloadFactory fills it from its fixed fields and the call
 * arguments.
 */
class EventPayload(
    val sessionId: String,
    val placementId: String,
    val adType: AdType,
    val loadResult: InternalLoadResult?,
    val showDetails: ShowDetails?,
    val httpError: HttpError?
)
