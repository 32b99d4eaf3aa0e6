/*
 * Public entry point for tracking purchase, ad opportunity and app events: each overload first
 * records the event with HealthCheck under the Simplified SDK interface, then forwards it to the
 * internal analytics dispatcher.
 */
package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.core.api.entities.AdOpportunityEvent
import com.drabenex.xmediator.core.api.entities.AppEvent
import com.drabenex.xmediator.core.api.entities.PurchaseEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheck
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface
import com.weldedor.android.xmediator.core.internal.AnalyticsEventTracker

/**
 * The constructor is internal, so only code in this module can create an instance and supply its
 * dispatcher.
 */
public class EventTracker internal constructor(
    private val dispatcher: AnalyticsEventTracker
) {
    public fun track(event: PurchaseEvent) {
        // Recording precedes dispatch, so the health check has the event even if dispatch throws.
        HealthCheck.purchaseTracked(api = SdkInterface.Simplified, event = event)

        dispatcher.track(event)
    }

    public fun track(event: AdOpportunityEvent) {
        HealthCheck.adOpportunityTracked(api = SdkInterface.Simplified, event = event)

        dispatcher.track(event)
    }

    public fun track(event: AppEvent) {
        HealthCheck.eventTracked(api = SdkInterface.Simplified, event = event)

        dispatcher.track(event)
    }
}
