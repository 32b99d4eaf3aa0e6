/*
 * Records a reported purchase and, when the purchases toggle is on, passes the added record to the
 * calculator. Any USD amount it returns is stored against the purchase's name. A null amount stops
 * the work after the purchase is added.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class PurchaseNotifier2(
    private val revenueTracker: PurchasesRepository,
    private val revenueCalculator: PurchaseNotifier,
    private val purchaseConverter: PurchaseRegistry
) {
    suspend fun notifyPurchase(
        purchase: ReportedPurchase
    ) {
        if (XMediatorToggles.isPurchasesNotificationEnabled) {
            XMediatorLogger.info(Category.purchases) { "Notifying purchase: $purchase" }
            val addedPurchase = purchaseConverter.addPurchase(purchase)
            val usdAmount = revenueCalculator.notifyPurchase(addedPurchase) ?: return
            // The update is keyed by the reported purchase's name, not by the record returned from
            // addPurchase.
            revenueTracker.updatePurchaseUsdAmount(purchase.name, usdAmount)
        } else {
            XMediatorLogger.info(Category.purchases) { "Purchase notification is disabled. Skipping purchase: $purchase" }
        }
    }
}
