/*
 * Captures an SdkInterface and a name so an adapter-already-initialized event can be recorded
 * later through one Function1. Case 0 builds it from a Long via DefaultHealthCheckCollector. Any
 * other case replays it onto a HealthCheckCollector via PendingHealthCheckCollector.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector;

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheckCollector;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface;

import kotlin.jvm.functions.Function1;

/**
 * Creates or replays an event; caseIndex selects which.
 */
public final class StringCollectorHandler implements Function1 {

    /**
     * 0 selects create and needs a Long. Any other value selects replay and needs a
     * HealthCheckCollector.
     */
    public final int caseIndex;
    public final SdkInterface sdk;
    public final String name;

    public StringCollectorHandler(SdkInterface sdkInterface, String str, int i) {
        this.caseIndex = i;
        this.sdk = sdkInterface;
        this.name = str;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (caseIndex) {
            case 0:
                // Unboxing throws NullPointerException if the argument is null.
                long longValue = ((Long) obj).longValue();
                return DefaultHealthCheckCollector.createAdapterAlreadyInitializedEvent(this.sdk, this.name, longValue);
            default:
                String name = this.name;
                // Passing a Long here throws ClassCastException.
                HealthCheckCollector collector = (HealthCheckCollector) obj;
                return PendingHealthCheckCollector.replayAdapterAlreadyInitialized(this.sdk, name, collector);
        }
    }
}
