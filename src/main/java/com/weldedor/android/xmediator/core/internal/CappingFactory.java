package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;

public interface CappingFactory {
    /**
     * Decides which capping rules block one ad type in the ad space passed with it.
     */
    Decision create(AdType adType, String adSpace);
}
