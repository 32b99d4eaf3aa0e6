/*
 * Chooses the capping limiter on every call. When the capping toggle is on it uses the lazily
 * created CappingLimiterImpl, otherwise the no-op limiter, and it hands that limiter the ad type
 * and placement to create the Decision.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;
import com.drabenex.xmediator.core.utils.XMediatorToggles;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CappingStrategyProvider implements WaterfallFactory {
    @Override
    public final Decision create(AdType adType, String placement) {
        adType.getClass();
        AtomicBoolean initialized = CappingToggles.initialized;
        return (XMediatorToggles.INSTANCE.isCappingEnabled$com_weldedor_android_xmediator_core() ? (CappingLimiterImpl) CappingToggles.cappingLimiterLazy.getValue()
                : NoopCappingLimiter.INSTANCE).create(adType, placement);
    }
}
