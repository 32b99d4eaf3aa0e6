/*
 * Tracks one banner placement's impression by collecting a being-shown flow and reporting the
 * outcome to a single listener. setListener stores the listener and launches the collection job in
 * the given scope through the ScopedJobHolder; start and stop both cancel that job, drop the
 * listener and mark the tracker Finished. stop always reports a network impression, while start
 * reports a missing-impression error only when the holder is still awaiting one. prefixedMessage
 * builds log text tagged with the placement id.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class BannerImpressionTracker implements Toggleable {
    public Function1 callback;
    public final ScopedJobHolder collector;
    public final String placementId;
    public TrackerState state;

    /**
     * The getClass calls throw NullPointerException for a null argument before any field is set.
     */
    public BannerImpressionTracker(kotlinx.coroutines.b0_2 coroutineScope, ShowStatusSource showStatusSource, String placementId) {
        coroutineScope.getClass();
        showStatusSource.getClass();
        placementId.getClass();
        this.placementId = placementId;
        this.collector = new ScopedJobHolder(this, coroutineScope, showStatusSource);
        this.state = TrackerState.Created;
    }

    public static final String prefixedMessage(BannerImpressionTracker tracker, Function0 message) {
        return "(" + tracker.placementId + ") BannerNetworkBasedImpressionTracker: " + (String) message.invoke();
    }

    public final void log(Function0 message) {
        XMediatorLogger.INSTANCE.debug_brL6HTI(Category.Companion.getBanner_07kVy60$com_weldedor_android_xmediator_core(), new TrackerMessageSupplier(29, this, message));
    }

    public static final String missingImpressionErrorMessage() {
        return "record missing impression error";
    }

    public static final String networkImpressionMessage() {
        return "record network impression ";
    }

    public static final String startTrackingMessage() {
        return "start tracking ";
    }

    @Override
    public final boolean isActive() {
        // Active from construction until start or stop runs; no shown code moves the state back
        // out of Finished.
        return this.state != TrackerState.Finished;
    }

    @Override
    public final void setListener(Function1 listener) {
        listener.getClass();
        log(new NoArgSupplier(7));
        this.callback = listener;
        ScopedJobHolder scopedJobHolder = this.collector;
        // The cast requires the show-status source to be a ViewabilityTrackingView; any other
        // implementation fails here with ClassCastException.
        kotlinx.coroutines.flow.y0 shownChanges = ((ViewabilityTrackingView) scopedJobHolder.showStatusSource).getBeingShownFlow();
        BeingShownHandler handler = new BeingShownHandler(scopedJobHolder, scopedJobHolder.tracker, null);
        // Collection runs in the holder's scope, and the job handle is kept so that start or stop
        // can cancel it.
        scopedJobHolder.job = kotlinx.coroutines.flow.l_2.u(new kotlinx.coroutines.flow.u_2(shownChanges, handler, 1), scopedJobHolder.scope);
    }

    @Override
    public final void start() {
        // A shown ad that never got its network impression is reported as missing
        if (this.collector.awaitingImpression) {
            log(new NoArgSupplier(8));
            Function1 listener = this.callback;
            if (listener != null) {
                listener.invoke(ImpressionError.MISSING_IMPRESSION);
            }
        }
        ScopedJobHolder scopedJobHolder = this.collector;
        kotlinx.coroutines.e1_2 job = scopedJobHolder.job;
        if (job != null) {
            job.a(null);
        }
        // Clearing the job and the callback after cancelling means a later start or stop invokes
        // no listener and cancels nothing.
        scopedJobHolder.job = null;
        this.callback = null;
        this.state = TrackerState.Finished;
    }

    @Override
    public final void stop() {
        log(new NoArgSupplier(6));
        Function1 listener = this.callback;
        // Unlike start, this does not check awaitingImpression before reporting.
        if (listener != null) {
            listener.invoke(NetworkImpression.INSTANCE);
        }
        ScopedJobHolder scopedJobHolder = this.collector;
        kotlinx.coroutines.e1_2 job = scopedJobHolder.job;
        if (job != null) {
            job.a(null);
        }
        scopedJobHolder.job = null;
        this.callback = null;
        this.state = TrackerState.Finished;
    }
}
