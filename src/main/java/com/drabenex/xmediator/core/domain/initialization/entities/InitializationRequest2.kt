package com.drabenex.xmediator.core.domain.initialization.entities

import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.consent.Consent2
import com.drabenex.xmediator.core.domain.core.AppDetails
import com.drabenex.xmediator.core.domain.tracking.DeviceInfo2
import com.drabenex.xmediator.core.domain.tracking.GlobalStatsReport
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AppStatus

/**
 * What the init request tells the server about the session, the app, the device and the user.
 */
data class InitializationRequest2(
    val sessionId: String,
    val test: Boolean,
    val verbose: Boolean,
    val userProperties: UserProperties,
    val placementIds: Set<String>?,
    val app: AppDetails,
    val device: DeviceInfo2,
    val appStatus: AppStatus,
    val consent: Consent2,
    val lifetime: GlobalStatsReport,
)
