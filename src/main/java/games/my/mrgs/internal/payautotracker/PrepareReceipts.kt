/*
 * Selects which purchase records to validate, under the tracker's mutex. New records are those not
 * yet validated (checked by token hash) and not yet unsent (checked by raw token), and they are
 * written to unsent storage before anything is returned. The result merges earlier unsent records
 * with the new ones, minus any token already claimed in processedReceipts. Example: unsent {A},
 * incoming {A, B}, nothing validated, A already claimed: B is written and only B is returned.
 */
package games.my.mrgs.internal.payautotracker

import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.payautotracker.google.PurchaseRecord
import kotlinx.coroutines.sync.withLock

internal suspend fun InAppPurchaseTracker.prepareReceipts(receipts: List<PurchaseRecord>): List<PurchaseRecord> {
    mutex.withLock {
        val validatedIds = receiptStorage.readValidatedReceiptIds()
        val unsent = receiptStorage.readUnsentReceipts()
        val unsentTokens = HashSet<String>()
        unsent.forEach {
            unsentTokens.add(it.purchaseToken2)
        }
        val newReceipts = mutableListOf<PurchaseRecord>()
        receipts.forEach {
            // don't send subscriptions without orderId
            if (it.type == ProductType.SUBS && it.purchase.orderId.isNullOrEmpty()) {
                return@forEach
            }
            try {
                val id = it.purchaseTokenHash
                val purchaseToken = it.purchaseToken2
                if (!validatedIds.contains(id) && !unsentTokens.contains(purchaseToken)) {
                    newReceipts.add(it)
                }
            }
            catch (th: Exception) {
                // Any exception while reading the record's tokens drops only that record from this
                // batch.
                MRGSLog.error("MRGSInAppPurchaseTracker#prepareReceipts failed, cause: ", th)
                return@forEach
            }
        }
        if (newReceipts.isNotEmpty()) {
            receiptStorage.writeUnsentReceipts(newReceipts)
        }
        val allUnsent = mutableListOf<PurchaseRecord>()
        allUnsent.addAll(unsent)
        allUnsent.addAll(newReceipts)
        val prepared = mutableListOf<PurchaseRecord>();
        allUnsent.forEach {
            // A token claimed here stays in processedReceipts until onReceiptsUpdated removes it,
            // so concurrent batches never return the same token twice.
            if (it.purchaseToken2 !in processedReceipts) {
                processedReceipts.add(it.purchaseToken2)
                prepared.add(it)
            }
        }
        return prepared
    }
}
