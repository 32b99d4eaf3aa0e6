/*
 * Forwards purchase, ad-opportunity and app events without doing the work itself. Each track
 * overload wraps its event, together with this forwarder, in a per-type job object:
 * PurchaseEventTracker, AdOpportunityEventSender or AppEventSender. It hands that job to
 * kotlinx.coroutines.c0_2.D along with the shared scope and eventQueue. The three handlers are
 * stored in public fields, so a job that is given the forwarder can reach every handler through
 * it.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.AdOpportunityEvent;
import com.drabenex.xmediator.core.api.entities.AppEvent;
import com.drabenex.xmediator.core.api.entities.PurchaseEvent;

public final class AppEventForwarder implements AnalyticsEventTracker {
    public final kotlinx.coroutines.CoroutineScope scope;
    public final PurchaseEventHandler eventSink;
    public final AdOpportunityEventHandler sessionTracker;
    public final AppEventHandler2 configProvider;
    public final LoggingCoroutineExceptionHandler2 eventQueue;

    public AppEventForwarder(kotlinx.coroutines.CoroutineScope coroutineScope, DefaultPurchaseEventHandler purchaseEventHandler,
                             AdOpportunityEventHandler adOpportunityEventHandler, AppEventHandler2 appEventHandler2) {
        // Calling getClass() on each argument throws NullPointerException for a null argument
        // before any field is assigned, so a constructed forwarder never holds a null dependency.
        coroutineScope.getClass();
        purchaseEventHandler.getClass();
        adOpportunityEventHandler.getClass();
        appEventHandler2.getClass();
        this.scope = coroutineScope;
        this.eventSink = purchaseEventHandler;
        this.sessionTracker = adOpportunityEventHandler;
        this.configProvider = appEventHandler2;
        // One eventQueue instance is created per forwarder and shared by all three track
        // overloads.
        this.eventQueue = new LoggingCoroutineExceptionHandler2(kotlinx.coroutines.y_2.a);
    }

    @Override
    public final void track(PurchaseEvent event) {
        // The same scope and eventQueue are passed for every event type; only the job class
        // differs between the overloads.
        kotlinx.coroutines.c0_2.D(scope, eventQueue, null,
                new PurchaseEventTracker(this, event, null), 2);
    }

    @Override
    public final void track(AdOpportunityEvent event) {
        kotlinx.coroutines.c0_2.D(scope, eventQueue, null,
                new AdOpportunityEventSender(this, event, null), 2);
    }

    @Override
    public final void track(AppEvent event) {
        kotlinx.coroutines.c0_2.D(scope, eventQueue, null,
                new AppEventSender(this, event, null), 2);
    }
}
