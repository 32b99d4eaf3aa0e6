/*
 * A no-argument task that asks Google Play Billing for the in-app purchase history, passing
 * results to a listener seeded with the given purchase set and callback.
 */
package games.my.mrgs.internal.payautotracker

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchaseHistoryParams

internal class PurchaseHistoryQuery(
    private val wrapper: InAppGoogleBillingClientWrapper,
    private val resultPurchaseSet: Set<PurchaseRecord>,
    private val historyPurchaseResult: (Set<PurchaseRecord>) -> Unit
) : () -> Unit {

    override fun invoke() {
        val listener =
            PurchaseHistoryListener(wrapper, resultPurchaseSet, historyPurchaseResult, 0)
        val purchaseParams = QueryPurchaseHistoryParams.newBuilder().apply {
            setProductType(BillingClient.ProductType.INAPP)
        }.build()
        // If the billing client is null, no query is made.
        wrapper.billingClient?.queryPurchaseHistoryAsync(purchaseParams, listener)
    }
}
