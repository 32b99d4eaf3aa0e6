/*
 * Handles a purchase event as a suspending call that takes a continuation and returns its result
 * as an Object.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.PurchaseEvent;

public interface PurchaseEventHandler {
    Object handlePurchase(PurchaseEvent purchaseEvent, uj.a_2 continuation);
}
