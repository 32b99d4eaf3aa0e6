/*
 * Capping decision source that never blocks: create returns a Decision with an empty rule list for
 * any input. When the capping toggle is on, it also warns that the engine is not initialized while
 * a capping check was requested.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;
import com.drabenex.xmediator.core.utils.XMediatorToggles;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import kotlin.collections.EmptyList;

public final class NoopCappingLimiter implements CappingFactory {
    /**
     * Shared instance; the class holds no state.
     */
    public static final NoopCappingLimiter INSTANCE = new NoopCappingLimiter();

    public static final String notInitializedMessage(AdType adType, String adSpace) {
        return "Engine not initialized, but trying to check capping of " + adType + ", adSpace " + adSpace;
    }

    @Override
    public final Decision create(AdType adType, String adSpace) {
        if (XMediatorToggles.INSTANCE.isCappingEnabled$com_weldedor_android_xmediator_core()) {
            XMediatorLogger.INSTANCE.warning_brL6HTI(CappingLogTags.CATEGORY, () -> notInitializedMessage(adType, adSpace));
        }
        return new Decision(EmptyList.INSTANCE);
    }
}
