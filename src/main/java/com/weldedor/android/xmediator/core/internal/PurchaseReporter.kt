/*
 * Records purchases in a repository and serves purchase reports from it. onPurchase builds a
 * ReportedPurchase from the event and the current session, stores it, notifies only when the store
 * accepts it, and forwards the raw event to the analytics router when one is set. The report
 * methods log and pass straight through to the store. notifyUnconvertedPurchases resends stored
 * purchases that have no USD amount, behind a toggle.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.PurchaseEvent
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.UUID

/**
 * Tracks purchases and provides purchase reports.
 */
internal class PurchaseReporter(
    private val store: PurchasesRepository,
    private val notifier: PurchaseNotifier2,
    private val session: SessionManager2,
    io: IdGenerator,
    clock: Clock,
) : PurchaseTracker {

    override suspend fun onPurchase(event: PurchaseEvent) {
        XMediatorLogger.info(Category.purchases) { "Tracking purchase: $event" }
        // The store-provided transaction id becomes the event id only when the toggle is on and
        // the id is non-null; otherwise a random UUID is used.
        val purchaseEventId = event.transactionId?.takeIf { XMediatorToggles.isPurchaseTransactionIdEnabled() } ?: UUID.randomUUID().toString()
        val session = session.currentSession
        val purchase = ReportedPurchase(
            eventId = purchaseEventId,
            sessionId = session.id,
            purchaseTime = System.currentTimeMillis(),
            price = event.amount,
            priceCurrency = event.currency,
            productId = event.sku,
            productName = event.name
        )
        // When addPurchase returns false, the notifier is not called for this purchase.
        if (store.addPurchase(purchase)) {
            notifier.notifyPurchase(purchase)
        }
        // Routing to analytics happens whether or not the store accepted the purchase.
        if (AnalyticsEventRouter.instance != null) {
            AnalyticsEventRouter.routePurchase(event)
        }
    }

    override suspend fun getReportBetween(beginTimeStamp: Long, endTimeStamp: Long): Any? {
        XMediatorLogger.info(Category.purchases) { "Getting report from $beginTimeStamp to $endTimeStamp" }
        return store.getReportBetween(beginTimeStamp, endTimeStamp)
    }

    override suspend fun getSessionReport(sessionId: String): Any? {
        XMediatorLogger.info(Category.purchases) { "Getting report for session $sessionId" }
        return store.getSessionReport(sessionId)
    }

    override suspend fun getLifetimeReport(): Any? {
        XMediatorLogger.info(Category.purchases) { "Getting lifetime report" }
        return store.getLifetimeReport()
    }

    override suspend fun notifyUnconvertedPurchases() {
        if (!XMediatorToggles.isPurchasesNotifyUnconvertedEnabled()) {
            XMediatorLogger.debug(Category.purchases) { "Unconverted purchases notification is disabled" }
            return
        }
        // Each call notifies every purchase the store still returns as lacking a USD amount.
        val unconvertedPurchases = store.getPurchasesWithoutUsdAmount()
        for (purchase in unconvertedPurchases) {
            XMediatorLogger.info(Category.purchases) { "Notifying previously unnotified purchase: $purchase" }
            notifier.notifyPurchase(purchase)
        }
    }
}
