/*
 * Holds everything sent to initialize a session: session id, test and verbose flags, user
 * properties, app, device, status, consent and global stats. The behavioral stats time series and
 * the debugging data are nullable.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.UserProperties
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.Debugging

internal data class InitializationRequest(
    val sessionId: String,
    val test: Boolean,
    val verbose: Boolean,
    val userProperties: UserProperties,
    val appDetails: AppDetails,
    val device: DeviceInfo2,
    val appStatus: AppStatus,
    val consent: EnrichedConsent,
    val globalStatsReport: GlobalStatsReport,
    val behavioralStatsReportTimeSeries: BehavioralStatsTimeSeries?,
    val debugging: Debugging?
)
