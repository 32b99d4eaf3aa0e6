/*
 * Routes each analytics event to one of two trackers and calls the useSecondary function on every
 * event, so the choice can change from one event to the next. Both trackers are built lazily on
 * first use: the primary is a new UninitializedEventTracker and the secondary comes from the
 * supplied factory. Each is created at most once and then reused.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.AdOpportunityEvent;
import com.drabenex.xmediator.core.api.entities.AppEvent;
import com.drabenex.xmediator.core.api.entities.PurchaseEvent;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class ConditionalEventHandler implements AnalyticsEventTracker {
    /**
     * Created on first access through kotlin.Lazy and cached from then on.
     */
    public final Lazy primaryHandler;
    public final Lazy secondaryHandler;
    public final Function0 secondaryFactory;
    public final Function0 useSecondary;

    public ConditionalEventHandler(Function0 useSecondary, Function0 secondaryFactory) {
        useSecondary.getClass();
        secondaryFactory.getClass();
        this.useSecondary = useSecondary;
        this.secondaryFactory = secondaryFactory;
        this.primaryHandler = LazyKt.lazy(ConditionalEventHandler::createPrimaryHandler);
        // The lambda captures this, so the factory runs only when the secondary tracker is first
        // needed.
        this.secondaryHandler = LazyKt.lazy(() -> createSecondaryHandler(this));
    }

    public static final UninitializedEventTracker createPrimaryHandler() {
        return new UninitializedEventTracker();
    }

    public static final AnalyticsEventTracker createSecondaryHandler(ConditionalEventHandler handler) {
        return (AnalyticsEventTracker) handler.secondaryFactory.invoke();
    }

    /**
     * A null from useSecondary would throw when unboxed to boolean; the same routing is repeated
     * for app and purchase events.
     */
    @Override
    public final void track(AdOpportunityEvent event) {
        (((Boolean) this.useSecondary.invoke()).booleanValue() ? (AnalyticsEventTracker) this.secondaryHandler.getValue() : (AnalyticsEventTracker) this.primaryHandler.getValue()).track(event);
    }

    @Override
    public final void track(AppEvent event) {
        (((Boolean) this.useSecondary.invoke()).booleanValue() ? (AnalyticsEventTracker) this.secondaryHandler.getValue() : (AnalyticsEventTracker) this.primaryHandler.getValue()).track(event);
    }

    @Override
    public final void track(PurchaseEvent event) {
        (((Boolean) this.useSecondary.invoke()).booleanValue() ? (AnalyticsEventTracker) this.secondaryHandler.getValue() : (AnalyticsEventTracker) this.primaryHandler.getValue()).track(event);
    }
}
