/*
 * Starts the two-step purchase history query. Being a () -> Unit, it has the shape of the actions
 * held in pendingActions. It sends the in-app query first and passes the shared result set and
 * callback along for the subscription step.
 */
package games.my.mrgs.internal.payautotracker

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.QueryPurchaseHistoryParams

internal class PurchaseHistoryRequest(
    private val wrapper: InAppGoogleBillingClientWrapper,
    private val resultPurchaseSet: MutableSet<InAppHistoryPurchase>,
    private val historyPurchaseResult: (Set<InAppHistoryPurchase>) -> Unit
): () -> Unit {

    override fun invoke() {
        val listener = InAppHistoryListener(wrapper, resultPurchaseSet, historyPurchaseResult)
        val params = QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build()
        // Nothing is queried, and the callback never fires, when the wrapper has no client.
        wrapper.billingClient?.queryPurchaseHistoryAsync(params, listener)
    }
}
