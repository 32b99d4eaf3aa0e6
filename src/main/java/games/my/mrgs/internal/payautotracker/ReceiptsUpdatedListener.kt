/*
 * Forwards billing receipt updates to the tracker. Each call starts a coroutine on the tracker's
 * scope, so the caller returns without waiting for processing.
 */
package games.my.mrgs.internal.payautotracker

import games.my.mrgs.internal.payautotracker.google.PurchaseRecord

import kotlinx.coroutines.launch

class ReceiptsUpdatedListener(private val tracker: InAppPurchaseTracker) {
    fun onReceiptsUpdated2(receipts: List<PurchaseRecord>) {
        tracker.scope.launch {
            tracker.onReceiptsUpdated(receipts)
        }
    }
}
