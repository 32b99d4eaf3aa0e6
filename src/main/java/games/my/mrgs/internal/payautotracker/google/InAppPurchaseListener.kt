/*
 * Turns the Play Billing callback for a one-time purchase query into the result of a suspended
 * coroutine, wrapping each purchase as an INAPP record.
 */
package games.my.mrgs.internal.payautotracker.google

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.payautotracker.ProductType
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class InAppPurchaseListener(
    private val continuation: CancellableContinuation<Any>
) : PurchasesResponseListener {

    fun a() {
        continuation.resume(Unit)
    }

    override fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>) {
        MRGSLog.d(
            "MRGSPurchaseTracker[GoogleBilling]#queryPurchases [INAPP]: " +
                    result +
                    ", purchases: ${purchases.size}}"
        )
        val purchaseRecords = mutableListOf<PurchaseRecord>()
        // Process the result.
        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases.isNotEmpty()) {
            purchaseRecords += purchases.map { PurchaseRecord(it, ProductType.INAPP) }
        }
        // Skips resuming when the coroutine was cancelled or already resumed.
        if (continuation.isActive) {
            continuation.resume(purchaseRecords)
        }
    }
}
