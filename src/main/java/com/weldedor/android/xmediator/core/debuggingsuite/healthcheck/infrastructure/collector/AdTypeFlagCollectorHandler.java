/*
 * Captures an SdkInterface, a name, an AdType and a boolean result so readiness and
 * ad-space-capping checks can be recorded later through one Function1, chosen by caseIndex. Cases
 * 0 and 1 take a Long and build is-ready or is-ad-space-capped checked events. Case 2 and above
 * replay the same two checks, in the same order, onto a HealthCheckCollector.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheckCollector;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface;

import kotlin.jvm.functions.Function1;

/**
 * Creates or replays an event; caseIndex selects which.
 */
public final class AdTypeFlagCollectorHandler implements Function1 {

    /**
     * Cases pair by an offset of 2: is-ready is 0 and 2, and ad-space-capped is 1 and 3 or above.
     */
    public final int caseIndex;
    public final SdkInterface sdk;
    public final String name;
    public final AdType adType;
    /**
     * The checked result carried into both the created and the replayed event, so one instance
     * always reports one fixed outcome.
     */
    public final boolean flag;

    public AdTypeFlagCollectorHandler(SdkInterface sdkInterface, String str, AdType adType, boolean flag, int i) {
        this.caseIndex = i;
        this.sdk = sdkInterface;
        this.name = str;
        this.adType = adType;
        this.flag = flag;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (caseIndex) {
            case 0:
                // The argument must be a non-null Long for cases 0 and 1, otherwise unboxing or
                // the cast throws.
                long longValue = ((Long) obj).longValue();
                return DefaultHealthCheckCollector.createIsReadyCheckedEvent(this.sdk, this.name, this.adType, this.flag, longValue);
            case 1:
                long longValue2 = ((Long) obj).longValue();
                return DefaultHealthCheckCollector.createIsAdSpaceCappedCheckedEvent(this.sdk, this.name, this.adType, this.flag, longValue2);
            case 2:
                boolean readyFlag = this.flag;
                HealthCheckCollector collector = (HealthCheckCollector) obj;
                return PendingHealthCheckCollector.replayReadyChecked(this.sdk, this.name, this.adType, readyFlag, collector);
            // Reached for caseIndex 3 or more and for negatives.
            default:
                boolean cappedFlag = this.flag;
                HealthCheckCollector collector2 = (HealthCheckCollector) obj;
                return PendingHealthCheckCollector.replayAdSpaceCappedChecked(this.sdk, this.name, this.adType, cappedFlag, collector2);
        }
    }
}
