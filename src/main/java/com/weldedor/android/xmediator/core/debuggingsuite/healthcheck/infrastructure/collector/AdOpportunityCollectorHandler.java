/*
 * Wraps an SdkInterface and an AdOpportunityEvent so either of two static helpers can run later as
 * a Function1, picked by caseIndex. Case 0 takes a Long and builds a tracked event through
 * DefaultHealthCheckCollector. Any other case takes a HealthCheckCollector and replays the stored
 * event onto it through PendingHealthCheckCollector.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector;

import com.drabenex.xmediator.core.api.entities.AdOpportunityEvent;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheckCollector;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface;

import kotlin.jvm.functions.Function1;

/**
 * Creates or replays an event; caseIndex selects which.
 */
public final class AdOpportunityCollectorHandler implements Function1 {

    /**
     * Decides what invoke's argument must be: a Long for 0, and a HealthCheckCollector for any
     * other value.
     */
    public final int caseIndex;
    public final SdkInterface sdk;
    public final AdOpportunityEvent event;

    public AdOpportunityCollectorHandler(SdkInterface sdkInterface, AdOpportunityEvent adOpportunityEvent, int i) {
        this.caseIndex = i;
        this.sdk = sdkInterface;
        this.event = adOpportunityEvent;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (caseIndex) {
            case 0:
                // A null argument fails here with NullPointerException on unboxing, and a non-Long
                // fails with ClassCastException.
                long longValue = ((Long) obj).longValue();
                return DefaultHealthCheckCollector.createAdOpportunityTrackedEvent(this.sdk, this.event, longValue);
            default:
                AdOpportunityEvent event = this.event;
                // The same sdk and event captured for case 0 are replayed, so both paths describe
                // one opportunity.
                HealthCheckCollector collector = (HealthCheckCollector) obj;
                return PendingHealthCheckCollector.replayAdOpportunityTracked(this.sdk, event, collector);
        }
    }
}
