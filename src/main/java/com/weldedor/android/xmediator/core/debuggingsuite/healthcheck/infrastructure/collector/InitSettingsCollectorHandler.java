/*
 * Captures an SdkInterface, InitSettings and a name so an init-started event can be recorded later
 * through one Function1. Case 0 takes a Long and builds the event via DefaultHealthCheckCollector.
 * Any other case replays it onto a HealthCheckCollector via PendingHealthCheckCollector, passing
 * settings and name in the same order.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector;

import com.drabenex.xmediator.core.api.entities.InitSettings;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheckCollector;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface;

import kotlin.jvm.functions.Function1;

/**
 * Creates or replays an event; caseIndex selects which.
 */
public final class InitSettingsCollectorHandler implements Function1 {

    /**
     * Decides the argument type: a Long for 0, and a HealthCheckCollector for any other value.
     */
    public final int caseIndex;
    public final SdkInterface sdk;
    public final InitSettings settings;
    /**
     * Passed after settings to both helpers. Swapping the order here would not compile, because
     * the types differ.
     */
    public final String name;

    public InitSettingsCollectorHandler(SdkInterface sdkInterface, InitSettings initSettings, String str, int i) {
        this.caseIndex = i;
        this.sdk = sdkInterface;
        this.settings = initSettings;
        this.name = str;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (caseIndex) {
            case 0:
                // Unboxing a null argument throws NullPointerException.
                long longValue = ((Long) obj).longValue();
                return DefaultHealthCheckCollector.createInitStartedEvent(this.sdk, this.settings, this.name, longValue);
            default:
                String str = this.name;
                // The same settings and name as case 0 are replayed, so both paths describe one
                // init start.
                HealthCheckCollector collector = (HealthCheckCollector) obj;
                return PendingHealthCheckCollector.replayInitStarted(this.sdk, this.settings, str, collector);
        }
    }
}
