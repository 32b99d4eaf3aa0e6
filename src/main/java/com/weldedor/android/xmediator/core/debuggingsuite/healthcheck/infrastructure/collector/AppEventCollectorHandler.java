/*
 * Holds an SdkInterface and an AppEvent so the event can be recorded later through one Function1.
 * Case 0 turns a Long into a tracked event via DefaultHealthCheckCollector. Any other case replays
 * the same event onto a given HealthCheckCollector via PendingHealthCheckCollector.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector;

import com.drabenex.xmediator.core.api.entities.AppEvent;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheckCollector;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface;

import kotlin.jvm.functions.Function1;

/**
 * Creates or replays an event; caseIndex selects which.
 */
public final class AppEventCollectorHandler implements Function1 {

    /**
     * Fixes the argument type invoke expects: a Long for 0, and a HealthCheckCollector otherwise.
     */
    public final int caseIndex;
    public final SdkInterface sdk;
    public final AppEvent event;

    public AppEventCollectorHandler(SdkInterface sdkInterface, AppEvent appEvent, int i) {
        this.caseIndex = i;
        this.sdk = sdkInterface;
        this.event = appEvent;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (caseIndex) {
            case 0:
                // Unboxing throws NullPointerException on a null argument.
                long longValue = ((Long) obj).longValue();
                return DefaultHealthCheckCollector.createEventTrackedEvent(this.sdk, this.event, longValue);
            default:
                AppEvent event = this.event;
                // A Long passed here throws ClassCastException, so caseIndex and argument must
                // agree.
                HealthCheckCollector collector = (HealthCheckCollector) obj;
                return PendingHealthCheckCollector.replayEventTracked(this.sdk, event, collector);
        }
    }
}
