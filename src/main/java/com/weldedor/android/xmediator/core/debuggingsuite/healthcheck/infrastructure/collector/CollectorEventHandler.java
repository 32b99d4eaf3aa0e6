/*
 * Holds an SdkInterface so SDK initialization outcomes can be recorded later through one
 * Function1. Cases 0 and 1 take a Long and build init-failed or init-completed events via
 * DefaultHealthCheckCollector. Any other case replays init-failed onto a HealthCheckCollector.
 * Only init-failed has a replay path in this class.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector;

import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheckCollector;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface;

import kotlin.jvm.functions.Function1;

/**
 * Creates or replays an event; caseIndex selects which.
 */
public final class CollectorEventHandler implements Function1 {

    /**
     * 0 is init-failed create, 1 is init-completed create, and any other value is init-failed
     * replay.
     */
    public final int caseIndex;
    public final SdkInterface sdk;

    public CollectorEventHandler(SdkInterface sdkInterface, int i) {
        this.caseIndex = i;
        this.sdk = sdkInterface;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (caseIndex) {
            case 0:
                // Cases 0 and 1 both need a non-null Long, otherwise unboxing or the cast throws.
                long longValue = ((Long) obj).longValue();
                return DefaultHealthCheckCollector.createInitFailedEvent(this.sdk, longValue);
            case 1:
                long longValue2 = ((Long) obj).longValue();
                return DefaultHealthCheckCollector.createInitCompletedEvent(this.sdk, longValue2);
            default:
                // The sdk is the only captured state passed along, so the replay carries no other
                // detail.
                HealthCheckCollector collector = (HealthCheckCollector) obj;
                return PendingHealthCheckCollector.replayInitFailed(this.sdk, collector);
        }
    }
}
