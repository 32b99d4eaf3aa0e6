/*
 * Captures an SdkInterface, a name and an AdType so six ad lifecycle helpers can run later through
 * one Function1, chosen by caseIndex. Cases 0 to 2 take a Long and build created, load-requested
 * or closed events via DefaultHealthCheckCollector. Later cases take a HealthCheckCollector and
 * replay closed, created or load-requested onto it via PendingHealthCheckCollector. The replay
 * order differs from the create order, so matching cases are not a fixed offset apart.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheckCollector;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface;

import kotlin.jvm.functions.Function1;

/**
 * Creates or replays an event; caseIndex selects which.
 */
public final class AdTypeCollectorHandler implements Function1 {

    /**
     * Create and replay pairs are: created at 0 and 4, load-requested at 1 and at 5 or above, and
     * closed at 2 and 3.
     */
    public final int caseIndex;
    public final SdkInterface sdk;
    public final String name;
    public final AdType adType;

    public AdTypeCollectorHandler(SdkInterface sdkInterface, String str, AdType adType, int i) {
        this.caseIndex = i;
        this.sdk = sdkInterface;
        this.name = str;
        this.adType = adType;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (caseIndex) {
            case 0:
                // Cases 0 to 2 all unbox the argument the same way, so each needs a non-null Long.
                long longValue = ((Long) obj).longValue();
                return DefaultHealthCheckCollector.createAdCreatedEvent(this.sdk, this.name, this.adType, longValue);
            case 1:
                long longValue2 = ((Long) obj).longValue();
                return DefaultHealthCheckCollector.createLoadRequestedEvent(this.sdk, this.name, this.adType, longValue2);
            case 2:
                long longValue3 = ((Long) obj).longValue();
                return DefaultHealthCheckCollector.createAdClosedEvent(this.sdk, this.name, this.adType, longValue3);
            case 3:
                AdType adType = this.adType;
                // Cases 3 onward cast the argument to HealthCheckCollector instead, so passing a
                // Long here throws ClassCastException.
                HealthCheckCollector collector = (HealthCheckCollector) obj;
                return PendingHealthCheckCollector.replayAdClosed(this.sdk, this.name, adType, collector);
            case 4:
                AdType adType2 = this.adType;
                HealthCheckCollector collector2 = (HealthCheckCollector) obj;
                return PendingHealthCheckCollector.replayAdCreated(this.sdk, this.name, adType2, collector2);
            // Reached for caseIndex 5 or more and for any negative value.
            default:
                AdType adType3 = this.adType;
                HealthCheckCollector collector3 = (HealthCheckCollector) obj;
                return PendingHealthCheckCollector.replayLoadRequested(this.sdk, this.name, adType3, collector3);
        }
    }
}
