/*
 * Stores and reads reported purchases through a data source and turns any exception into a logged
 * fallback instead of rethrowing it. Purchases are inserted without a USD amount.
 * getPurchasesWithoutUsdAmount lists the rows still missing it, and updatePurchaseUsdAmount fills
 * it in for one purchase id. The three report methods map stored rows to stats for a time range, a
 * session or the whole lifetime, and they return null when the query throws. Every log message
 * comes from a private companion helper called inside the logger lambda.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

class PurchasesRepository(
    val dao: PurchasesDataSource
) : PurchasesReporter {

    /**
     * The result is false only when insert returns row id -1, which is logged as a duplicate. For
     * example, an insert returning 42 gives true, and so does an insert that throws.
     */
    override suspend fun addPurchase(purchase: ReportedPurchase): Boolean {
        try {
            XMediatorLogger.info(PurchasesLogTag.tag) { addingPurchaseMessage(purchase) }
            // The row starts with amountUsd null; updatePurchaseUsdAmount is the method here that
            // sets it later.
            val rowId = dao.insert(
                PurchaseEntity(
                    id = purchase.id,
                    sessionId = purchase.sessionId,
                    date = purchase.date,
                    amount = purchase.amount,
                    currency = purchase.currency,
                    amountUsd = null,
                    sku = purchase.sku,
                    name = purchase.name
                )
            )

            // Any row id other than -1 counts as success; -1 is treated as a duplicate and only
            // warned about.
            val success = rowId != -1L
            if (!success) {
                XMediatorLogger.warning(PurchasesLogTag.tag) { duplicatePurchaseMessage(purchase) }
            }
            return success
        } catch (e: Exception) {
            XMediatorLogger.error(PurchasesLogTag.tag) { addPurchaseErrorMessage(e) }
            // Only a detected duplicate skips the notify; a failed insert does not
            return true
        }

    }

    /**
     * Converts rows back into ReportedPurchase, leaving out amountUsd. An exception yields an
     * empty list, the same result as having no pending rows.
     */
    override suspend fun getPurchasesWithoutUsdAmount(): List<ReportedPurchase> {
        return try {
            XMediatorLogger.debug(PurchasesLogTag.tag) { gettingPurchasesWithoutUsdMessage() }
            dao.getPurchasesWithoutUsdAmount().map {
                ReportedPurchase(
                    id = it.id,
                    sessionId = it.sessionId,
                    date = it.date,
                    amount = it.amount,
                    currency = it.currency,
                    sku = it.sku,
                    name = it.name
                )
            }
        } catch (e: Exception) {
            XMediatorLogger.error(PurchasesLogTag.tag) { unconvertedPurchasesErrorMessage(e) }
            emptyList()
        }
    }

    /**
     * Exceptions are logged and not rethrown, so the caller gets no indication whether the amount
     * was stored.
     */
    override suspend fun updatePurchaseUsdAmount(purchaseId: String, usdAmount: Double) {
        try {
            XMediatorLogger.info(PurchasesLogTag.tag) { updatingPurchaseMessage(purchaseId, usdAmount) }
            dao.updateUsdAmount(purchaseId, usdAmount)
        } catch (e: Exception) {
            XMediatorLogger.error(PurchasesLogTag.tag) { updatePurchaseErrorMessage(purchaseId, e) }
        }
    }

    /**
     * Returns null on any exception. A range with no purchases instead gives a report over an
     * empty list. Whether the bounds are inclusive is decided by the data source query.
     */
    override suspend fun getReportBetween(
        startMillis: Long,
        endMillis: Long
    ): PurchasesStatsReport? {
        return try {
            XMediatorLogger.debug(PurchasesLogTag.tag) { reportRangeMessage(startMillis, endMillis) }
            val purchases = dao.getPurchasesBetween(startMillis, endMillis)
            PurchasesStatsReport(purchases.map { it.toPurchasesStats() })
        } catch (e: Exception) {
            XMediatorLogger.error(PurchasesLogTag.tag) { reportErrorMessage(e) }
            null
        }
    }

    /**
     * Same contract as getReportBetween: an empty report when the session has no rows, null on
     * error.
     */
    override suspend fun getSessionReport(sessionId: String): PurchasesStatsReport? {
        return try {
            XMediatorLogger.debug(PurchasesLogTag.tag) { sessionReportMessage(sessionId) }
            PurchasesStatsReport(dao.getPurchasesBySession(sessionId).map { it.toPurchasesStats() })
        } catch (e: Exception) {
            XMediatorLogger.error(PurchasesLogTag.tag) { sessionReportErrorMessage(sessionId, e) }
            null
        }
    }

    /**
     * Reads all lifetime purchases from the data source, with the same null-on-error contract as
     * the other reports.
     */
    override suspend fun getLifetimeReport(): PurchasesStatsReport? {
        return try {
            XMediatorLogger.debug(PurchasesLogTag.tag) { lifetimeReportMessage() }
            PurchasesStatsReport(dao.getLifetimePurchases().map { it.toPurchasesStats() })
        } catch (e: Exception) {
            XMediatorLogger.error(PurchasesLogTag.tag) { lifetimeReportErrorMessage(e) }
            null
        }
    }

    companion object {
        private fun updatePurchaseErrorMessage(purchaseId: String, error: Exception) =
            "Error updating purchase $purchaseId with usd amount: $error"

        private fun updatingPurchaseMessage(purchaseId: String, usdAmount: Double) =
            "Updating purchase $purchaseId with usd amount: $usdAmount"

        private fun gettingPurchasesWithoutUsdMessage() =
            "Getting purchases without usd amount"

        private fun unconvertedPurchasesErrorMessage(error: Exception) =
            "Error getting purchases without usd amount: $error"

        private fun sessionReportMessage(sessionId: String) =
            "Getting report for session $sessionId"

        private fun sessionReportErrorMessage(sessionId: String, error: Exception) =
            "Error getting report for session $sessionId: $error"

        private fun lifetimeReportMessage() =
            "Getting lifetime report"

        private fun lifetimeReportErrorMessage(error: Exception) =
            "Error getting lifetime report: $error"

        private fun reportErrorMessage(error: Exception) =
            "Error getting report: $error"

        private fun reportRangeMessage(startMillis: Long, endMillis: Long) =
            "Getting report from $startMillis to $endMillis"

        private fun addPurchaseErrorMessage(error: Exception) =
            "Error adding purchase: $error"

        private fun addingPurchaseMessage(purchase: ReportedPurchase) =
            "Adding purchase: $purchase"

        /**
         * Logs only the id, whereas addingPurchaseMessage interpolates the whole purchase.
         */
        private fun duplicatePurchaseMessage(purchase: ReportedPurchase) =
            "Duplicate purchase, skipping notify: ${purchase.id}"
    }
}
