/*
 * Builds each BatchRequest from a copy of the given events, the caller's timestamp and the app
 * details fixed at construction.
 */
package com.drabenex.xmediator.core.domain.tracking.batch

import com.drabenex.xmediator.core.domain.core.AppDetails

internal class BatchRequestFactory(private val appDetails: AppDetails) {

    fun create(events: List<BatchEvent>, timestamp: Long): BatchRequest {
        return BatchRequest(
            events = events.toList(),
            timestamp = timestamp,
            appDetails = appDetails
        )
    }
}
