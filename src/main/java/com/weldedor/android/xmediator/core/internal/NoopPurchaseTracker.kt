/*
 * Implements PurchaseTracker without recording anything. Each sampling query returns a report with
 * an empty sampling list, and flush does nothing. trackPurchase drops the event and logs an error
 * that names it, but only while purchases segmentation is enabled.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.PurchaseEvent
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class NoopPurchaseTracker : PurchaseTracker {

    override suspend fun getEventsSampling(
        timeframeStart: Long,
        timeframeEnd: Long
    ): PurchasesStatsReport? {
        // The result is non-null although null is allowed, so TimeframeReportSaver still saves a
        // report for the timeframe.
        return PurchasesStatsReport(sampling = emptyList())
    }

    override suspend fun getEventsSamplingByKey(lifecycleKey: String): PurchasesStatsReport? {
        return PurchasesStatsReport(sampling = emptyList())
    }

    override suspend fun fetchEventsSampling(): PurchasesStatsReport {
        return PurchasesStatsReport(sampling = emptyList())
    }

    override suspend fun trackPurchase(event: PurchaseEvent) {
        if (XMediatorToggles.isPurchasesSegmentationEnabled.not()) return
        XMediatorLogger.error(Category.purchases) { notInitializedMessage(event) }
    }

    override suspend fun flush() = Unit

    internal companion object {
        /**
         * The message text comes from the event's toString.
         */
        internal fun notInitializedMessage(event: PurchaseEvent) =
            "Service not initialized, purchase not tracked: $event"
    }
}
