/*
 * Groups the ad-type name, its logger, the tracker factory and the event sink so that ad-type
 * handling code can read them together. The parent scope given to the constructor is not kept in
 * any field.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.AdTypeLogger;

public final class AdTypeContext {
    public final String adType;
    public final AdTypeLogger logger;
    public final AdOpportunityTrackerFactory config;
    public final EventSink adRepository;

    public AdTypeContext(String adType, AdTypeLogger logger, AdOpportunityTrackerFactory config, EventSink adRepository, ParentScope parentScope) {
        this.adType = adType;
        this.logger = logger;
        this.config = config;
        this.adRepository = adRepository;
    }
}
