/*
 * Captures an SdkInterface and UserProperties so a properties change can be recorded later through
 * one Function1. Case 0 takes a Long and builds the changed event via DefaultHealthCheckCollector.
 * Any other case replays the same properties onto a HealthCheckCollector via
 * PendingHealthCheckCollector.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector;

import com.drabenex.xmediator.core.api.entities.UserProperties;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheckCollector;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface;

import kotlin.jvm.functions.Function1;

/**
 * Creates or replays an event; caseIndex selects which.
 */
public final class UserPropertiesCollectorHandler implements Function1 {

    /**
     * Fixes the argument type: a Long for 0, and a HealthCheckCollector for any other value.
     */
    public final int caseIndex;
    public final SdkInterface sdk;
    /**
     * Held from construction and handed to whichever helper runs, so both paths report the same
     * properties.
     */
    public final UserProperties properties;

    public UserPropertiesCollectorHandler(SdkInterface sdkInterface, UserProperties userProperties, int i) {
        this.caseIndex = i;
        this.sdk = sdkInterface;
        this.properties = userProperties;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (caseIndex) {
            case 0:
                // A null or non-Long argument fails here with NullPointerException or
                // ClassCastException.
                long longValue = ((Long) obj).longValue();
                return DefaultHealthCheckCollector.createUserPropertiesChangedEvent(this.sdk, this.properties, longValue);
            default:
                UserProperties userProperties = this.properties;
                // The cast throws ClassCastException when caseIndex and the argument type
                // disagree.
                HealthCheckCollector collector = (HealthCheckCollector) obj;
                return PendingHealthCheckCollector.replayUserPropertiesChanged(this.sdk, userProperties, collector);
        }
    }
}
