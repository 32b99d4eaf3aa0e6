/*
 * Captures an SdkInterface, a name, an AdType and an extra string so an ad-shown event can be
 * built or replayed later through one Function1. Case 0 takes a Long and builds the event via
 * DefaultHealthCheckCollector. Any other case takes a HealthCheckCollector and replays the event
 * onto it via PendingHealthCheckCollector.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheckCollector;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface;

import kotlin.jvm.functions.Function1;

/**
 * Creates or replays an event; caseIndex selects which.
 */
public final class AdTypeTextCollectorHandler implements Function1 {

    /**
     * 0 means invoke expects a Long. Any other value means it expects a HealthCheckCollector.
     */
    public final int caseIndex;
    public final SdkInterface sdk;
    public final String name;
    public final AdType adType;
    /**
     * Passed unchanged to both the create and the replay helper, as the argument after adType.
     */
    public final String extra;

    public AdTypeTextCollectorHandler(SdkInterface sdkInterface, String str, AdType adType, String extraInfo, int i) {
        this.caseIndex = i;
        this.sdk = sdkInterface;
        this.name = str;
        this.adType = adType;
        this.extra = extraInfo;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (caseIndex) {
            case 0:
                // A null or non-Long argument fails here with NullPointerException or
                // ClassCastException.
                long longValue = ((Long) obj).longValue();
                return DefaultHealthCheckCollector.createAdShownEvent(this.sdk, this.name, this.adType, this.extra, longValue);
            default:
                String extra = this.extra;
                HealthCheckCollector collector = (HealthCheckCollector) obj;
                return PendingHealthCheckCollector.replayAdShown(this.sdk, this.name, this.adType, extra, collector);
        }
    }
}
