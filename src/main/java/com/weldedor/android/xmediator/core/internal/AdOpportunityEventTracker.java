/*
 * Logs an ad-opportunity event as a warning under the ad-opportunity tag, but only when the
 * tracker toggle is on. Either way it returns Unit directly instead of suspending on the
 * continuation.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.AdOpportunityEvent;
import com.drabenex.xmediator.core.utils.XMediatorToggles;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import coroutine.Continuation2;

import kotlin.Unit;

public final class AdOpportunityEventTracker implements AdOpportunityEventHandler {

    @Override
    public final Object handleOpportunity(AdOpportunityEvent event, Continuation2 continuation) {
        if (!XMediatorToggles.INSTANCE.isAdOpportunityEventTrackerEnabled$com_weldedor_android_xmediator_core()) return Unit.INSTANCE;

        XMediatorLogger.INSTANCE.warning_brL6HTI(AdOpportunityLogTags.adOpportunityTag, new AdOpportunityEventSupplier(event, 0));

        return Unit.INSTANCE;
    }

    /**
     * Builds the text by appending the event's string form to a fixed prefix.
     */
    public static final String notInitializedMessage(AdOpportunityEvent event) {
        return "Service not initialized, event not tracked: " + event;
    }
}
