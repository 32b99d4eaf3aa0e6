/*
 * Resumes a suspended coroutine with subscription purchases from either of two sources. One is the
 * Play Billing purchase-query callback, which wraps each purchase as a SUBS record. The other is a
 * Retrofit call whose body is the record list.
 */
package games.my.mrgs.internal.payautotracker.google

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.payautotracker.ProductType
import kotlinx.coroutines.CancellableContinuation
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Invocation
import retrofit2.Response
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class SubsPurchaseListener(
    private val continuation: CancellableContinuation<List<PurchaseRecord>>
) : PurchasesResponseListener, Callback<List<PurchaseRecord>> {

    override fun onQueryPurchasesResponse(result: BillingResult, purchases: List<Purchase>) {
        MRGSLog.d(
            "MRGSPurchaseTracker[GoogleBilling]#queryPurchases [SUBS]: " +
                    result +
                    ", purchases: ${purchases.size}}"
        )
        val purchaseRecords = mutableListOf<PurchaseRecord>()
        // Process the result.
        if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases.isNotEmpty()) {
            purchaseRecords += purchases.map { PurchaseRecord(it, ProductType.SUBS) }
        }
        if (continuation.isActive) {
            continuation.resume(purchaseRecords)
        }
    }

    override fun onResponse(call: Call<List<PurchaseRecord>>, response: Response<List<PurchaseRecord>>) {
        // Only 2xx statuses count as successful; any other status resumes with an HttpException
        // that carries the response.
        if (response.isSuccessful) {
            val body = response.body()
            // A successful response with no body, such as a 204, resumes with an exception rather
            // than null.
            if (body == null) {
                // Retrofit tags each request it builds with an Invocation, used here to name the
                // interface and method in the error.
                val invocation = call.request().tag(Invocation::class.java)!!
                val e = KotlinNullPointerException("Response from " +
                        invocation.service().name +
                        '.' +
                        invocation.method().name +
                        " was null but response body type was declared as non-null")
                continuation.resumeWithException(e)
            } else {
                continuation.resume(body)
            }
        } else {
            continuation.resumeWithException(HttpException(response))
        }
    }

    override fun onFailure(call: Call<List<PurchaseRecord>>, t: Throwable) {
        // Network and conversion failures resume the coroutine with that exception.
        continuation.resumeWithException(t)
    }
}
