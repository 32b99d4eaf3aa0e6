/*
 * Lazy log message builder for a purchase event, choosing between two message helpers by kind.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.PurchaseEvent;

import kotlin.jvm.functions.Function0;

public final class PurchaseEventThunk implements Function0 {
    public final int kind;
    public final PurchaseEvent event;

    public PurchaseEventThunk(PurchaseEvent purchaseEvent, int kind) {
        this.kind = kind;
        this.event = purchaseEvent;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 0 builds the purchase log message; every other kind builds the not-initialized
        // message.
        switch (this.kind) {
            case 0:
                return PurchaseReporter.purchaseLogMessage(this.event);
            default:
                return NoopPurchaseTracker.notInitializedMessage(this.event);
        }
    }
}
