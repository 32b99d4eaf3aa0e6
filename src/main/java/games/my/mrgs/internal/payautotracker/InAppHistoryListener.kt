/*
 * Handles the first of two chained history queries. When the in-app query succeeds, its records
 * are merged into the wrapper's history and the shared result set. The subscription query then
 * starts with the same set and callback whether or not the in-app query succeeded, so the final
 * callback still comes from SubsHistoryListener.
 */
package games.my.mrgs.internal.payautotracker

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.QueryPurchaseHistoryParams

class InAppHistoryListener(
    private val wrapper: InAppGoogleBillingClientWrapper,
    private val resultPurchaseSet: MutableSet<InAppHistoryPurchase>,
    private val historyPurchaseResult: (MutableSet<InAppHistoryPurchase>) -> Unit
) : PurchaseHistoryResponseListener {

    override fun onPurchaseHistoryResponse(result: BillingResult, list: List<PurchaseHistoryRecord>?) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            InAppGoogleBillingClientWrapper.mergeHistoryRecords(wrapper, BillingClient.SkuType.INAPP, list, resultPurchaseSet)
        }

        val subsListener = SubsHistoryListener(wrapper, resultPurchaseSet, historyPurchaseResult)
        val params = QueryPurchaseHistoryParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build()
        // If billingClient is null, the chain stops here and the result callback is never called.
        wrapper.billingClient?.queryPurchaseHistoryAsync(params, subsListener)
    }
}
