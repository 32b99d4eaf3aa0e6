/*
 * Handles one batch of purchase records in three steps: it prepares them under the tracker's mutex
 * on the IO dispatcher, validates the resulting list without holding the lock, then takes the
 * mutex again to record the outcome. Every prepared token is removed from processedReceipts
 * whatever the validation result, so later calls can claim it again. A validated receipt is
 * reported through ConsentEvents when it has an orderId, then marked validated by its token hash
 * and removed from unsent storage.
 */
package games.my.mrgs.internal.payautotracker

import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.bus.ConsentEvents
import games.my.mrgs.internal.payautotracker.google.PurchaseRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import purchase.PurchaseValidation

internal suspend fun InAppPurchaseTracker.onReceiptsUpdated(receipts: List<PurchaseRecord>) {
    val receiptsToSend = withContext(Dispatchers.IO) {
        prepareReceipts(receipts)
    }
    if (receiptsToSend.isEmpty()) {
        return
    }

    // The mutex is not held here, so other locked steps are not blocked while validation runs.
    val validated = validateReceipts(receiptsToSend)

    mutex.withLock {
        val idsToSave = mutableSetOf<String>()
        val recordsToRemove = mutableListOf<PurchaseRecord>()
        val validatedIds = validated.keys
        val pendingReceipts = receiptsToSend
        pendingReceipts.forEach {
            val id = it.purchaseToken2
            processedReceipts.remove(id) // should always be carried out, even if validation fails
            val isValidated = validatedIds.contains(id)
            if (!isValidated) {
                // An unvalidated receipt stays in unsent storage and is offered again by a later
                // prepareReceipts call.
                return@forEach
            }

            try {
                val orderId = it.purchase.orderId
                // A receipt without an orderId is not reported, but it is still saved as validated
                // and removed below.
                if (!orderId.isNullOrEmpty()) {
                    val result = PurchaseValidation(
                        paymentSource = billingClient.source,
                        orderId = orderId,
                        purchaseToken = id,
                        originalServerResponse = requireNotNull(validated[id]).toString()
                    )
                    ConsentEvents.sendValidatedPurchase(result)
                }
                // The hash is saved because prepareReceipts checks validatedIds against
                // purchaseTokenHash.
                idsToSave.add(it.purchaseTokenHash)
                recordsToRemove.add(it)
            } catch (th: Throwable) {
                // A throw here leaves this receipt unsent, so it can be retried later.
                MRGSLog.error("MRGSInAppPurchaseTracker couldn't consume receipt cause: $it, error: ", th)
            }
        }
        receiptStorage.addValidatedReceiptIds(idsToSave)
        receiptStorage.removeUnsentReceipts(recordsToRemove)
    }
}
