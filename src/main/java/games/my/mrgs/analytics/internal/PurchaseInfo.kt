/*
 * Wraps the response object of a purchase check. The transaction id and four flags are read once
 * at construction, while products is rebuilt as ProductInfo objects on each read. PurchaseReporter
 * reads these values to choose between purchase, subscription and trial reporting.
 */
package games.my.mrgs.analytics.internal

import games.my.mrgs.MRGSLog
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

internal class PurchaseInfo(val response: JSONObject) {
    val transactionId: String
    val trialPeriod: Boolean
    val testPurchase: Boolean
    val subscription: Boolean
    val sendToAppsFlyer: Boolean

    init {
        // getString throws a JSONException when the key is absent, and an empty id is rejected
        // here, so a constructed instance always holds a non-empty transactionId.
        transactionId = response.getString("transactionId").also { if (it.isEmpty()) throw IllegalArgumentException("transactionId cannot be null or empty") }
        trialPeriod = response.optBoolean("isTrialPeriod")
        testPurchase = response.optBoolean("isTestPurchase")
        subscription = response.optBoolean("isSubscription")
        // Unlike the other three flags, which default to false, sendToAf defaults to true when the
        // key is absent.
        sendToAppsFlyer = response.optBoolean("sendToAf", true)
    }

    /**
     * Returns an empty list when products is absent or is not an array.
     */
    val products: ArrayList<ProductInfo>
        get() {
            val result = arrayListOf<ProductInfo>()
            val json = response
            if (json.has("products")) {
                val array: JSONArray? = json.optJSONArray("products")
                if (array != null) {
                    for (i in 0 until array.length()) {
                        // A null or incomplete entry makes ProductInfo throw; it is logged and
                        // skipped so the other entries are still returned. Example: entries
                        // [complete, missing price] yield a list of one.
                        try {
                            val item = array.optJSONObject(i)
                            result.add(ProductInfo(item))
                        } catch (e: Exception) {
                            MRGSLog.d("MRGSAppsflyer error: $e")
                        }
                    }
                }
            }

            return result
        }

    override fun toString(): String {
        return response.toString()
    }
}
