/*
 * Holds an SdkInterface and a boolean so an is-initialized check can be recorded later through one
 * Function1. Case 0 builds the checked event from a Long via DefaultHealthCheckCollector. Any
 * other case replays the same check onto a HealthCheckCollector via PendingHealthCheckCollector.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector;

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheckCollector;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface;

import kotlin.jvm.functions.Function1;

/**
 * Creates or replays an event; caseIndex selects which.
 */
public final class CollectorFlagHandler implements Function1 {

    public final int caseIndex;
    public final SdkInterface sdk;
    /**
     * The checked result, fixed at construction and used unchanged by both paths.
     */
    public final boolean flag;

    public CollectorFlagHandler(SdkInterface sdkInterface, boolean flag, int i) {
        this.caseIndex = i;
        this.sdk = sdkInterface;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (caseIndex) {
            case 0:
                // A null argument throws NullPointerException on unboxing.
                long longValue = ((Long) obj).longValue();
                return DefaultHealthCheckCollector.createIsInitializedCheckedEvent(this.sdk, this.flag, longValue);
            default:
                boolean flag = this.flag;
                // Requires a HealthCheckCollector argument. A Long here throws ClassCastException.
                HealthCheckCollector collector = (HealthCheckCollector) obj;
                return PendingHealthCheckCollector.replayInitializedChecked(this.sdk, flag, collector);
        }
    }
}
