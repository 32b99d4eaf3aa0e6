/*
 * Holds one event with its session, user, consent, device and app context and a waterfall payload.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.UserProperties

data class BatchEvent(
    val id: String,
    val event: RequestType,
    val timestamp: Long,
    val sessionId: String,
    val userProperties: UserProperties,
    val consent: EnrichedConsent,
    val sessionScope: SessionScope?,
    val globalStatsReport: GlobalStatsReport,
    val device: DeviceInfo2,
    val appDetails: AppDetails,
    val payload: BaseWaterfall,
) : Comparable<BatchEvent> {
    override fun compareTo(other: BatchEvent): Int {
        // Sorts lexicographically by id alone, so "10" precedes "9" and equal ids compare as 0.
        return this.id.compareTo(other.id)
    }
}
