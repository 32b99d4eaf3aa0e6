/*
 * Pairs an error message with the BidSlot it concerns. Each argument is checked for null with
 * getClass, which throws NullPointerException. Only message and slot are stored.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot;

public final class BidSlotError {
    public final String message;
    public final BidSlot slot;

    public BidSlotError(String message, String detail, BidSlot bidSlot) {
        message.getClass();
        detail.getClass();
        bidSlot.getClass();
        this.message = message;
        this.slot = bidSlot;
    }
}
