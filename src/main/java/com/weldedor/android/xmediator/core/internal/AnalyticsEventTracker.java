package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.AdOpportunityEvent;
import com.drabenex.xmediator.core.api.entities.AppEvent;
import com.drabenex.xmediator.core.api.entities.PurchaseEvent;

/**
 * Where the events the app tracks through the API go: purchases, ad opportunities and app events.
 */
public interface AnalyticsEventTracker {
    void track(PurchaseEvent event);

    void track(AdOpportunityEvent event);

    void track(AppEvent event);
}
