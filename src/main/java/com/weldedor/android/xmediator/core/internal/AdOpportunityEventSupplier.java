/*
 * Defers building a log message about an ad opportunity event until invoke is called. The kind
 * fixed at construction chooses the builder: 0 asks the event tracker for a not-initialized
 * message, and any other value asks for a description of the opportunity.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.AdOpportunityEvent;

import kotlin.jvm.functions.Function0;

public final class AdOpportunityEventSupplier implements Function0 {
    // Selects which message is built on invoke
    public final int kind;
    public final AdOpportunityEvent event;

    public AdOpportunityEventSupplier(AdOpportunityEvent adOpportunityEvent, int i) {
        this.kind = i;
        this.event = adOpportunityEvent;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return AdOpportunityEventTracker.notInitializedMessage(this.event);
            default:
                return AdOpportunityTracker.describeAdOpportunity(this.event);
        }
    }
}
