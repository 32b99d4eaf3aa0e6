/*
 * Captures an SdkInterface and a PurchaseEvent so a purchase can be recorded later through one
 * Function1. Case 0 takes a Long and builds a tracked event via DefaultHealthCheckCollector. Any
 * other case replays the same purchase onto a HealthCheckCollector via
 * PendingHealthCheckCollector.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector;

import com.drabenex.xmediator.core.api.entities.PurchaseEvent;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheckCollector;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface;

import kotlin.jvm.functions.Function1;

/**
 * Creates or replays an event; caseIndex selects which.
 */
public final class PurchaseEventCollectorHandler implements Function1 {

    /**
     * 0 means invoke expects a Long. Every other value means it expects a HealthCheckCollector.
     */
    public final int caseIndex;
    public final SdkInterface sdk;
    public final PurchaseEvent event;

    public PurchaseEventCollectorHandler(SdkInterface sdkInterface, PurchaseEvent purchaseEvent, int i) {
        this.caseIndex = i;
        this.sdk = sdkInterface;
        this.event = purchaseEvent;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (caseIndex) {
            case 0:
                // A null or non-Long argument fails here with NullPointerException or
                // ClassCastException.
                long longValue = ((Long) obj).longValue();
                return DefaultHealthCheckCollector.createPurchaseTrackedEvent(this.sdk, this.event, longValue);
            default:
                PurchaseEvent event = this.event;
                // The cast fails with ClassCastException if caseIndex and the argument type
                // disagree.
                HealthCheckCollector collector = (HealthCheckCollector) obj;
                return PendingHealthCheckCollector.replayPurchaseTracked(this.sdk, event, collector);
        }
    }
}
