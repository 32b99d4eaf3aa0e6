/*
 * Passes one purchase event to the forwarder's event sink and suspends until handlePurchase
 * returns.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.PurchaseEvent

internal class PurchaseEventTracker(
    private val forwarder: AppEventForwarder,
    private val purchaseEvent: PurchaseEvent
) {
    suspend fun run() {
        forwarder.eventSink.handlePurchase(purchaseEvent)
    }
}
