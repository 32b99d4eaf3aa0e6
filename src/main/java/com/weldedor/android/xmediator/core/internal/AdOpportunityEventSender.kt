/*
 * Passes its one ad opportunity event to the forwarder's session tracker each time send is called.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.AdOpportunityEvent

internal class AdOpportunityEventSender(
    private val sender: AppEventForwarder,
    private val event: AdOpportunityEvent
) {
    suspend fun send() {
        sender.sessionTracker.handleOpportunity(event)
    }
}
