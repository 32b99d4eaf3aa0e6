/*
 * A lazily built capping message. kind picks which limiter's text is produced for the same ad type
 * and placement, and the text is built only when invoke() runs.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;

import kotlin.jvm.functions.Function0;

public final class LazyAdTypeLookup implements Function0 {
    public final int kind;
    public final AdType adType;
    public final String placement;

    public LazyAdTypeLookup(com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType adType, String placement, int kind) {
        this.kind = kind;
        this.adType = adType;
        this.placement = placement;
    }

    @Override
    public final Object invoke() {
        // kind 0 gives CappingLimiterImpl's "would not block" text; every other value gives
        // NoopCappingLimiter's "not initialized" text.
        switch (kind) {
            case 0:
                return CappingLimiterImpl.wouldNotBlockMessage(adType, placement);
            default:
                return NoopCappingLimiter.notInitializedMessage(adType, placement);
        }
    }

}
