/*
 * Reacts to purchase-validation replies from the transfer manager and forwards each purchase that
 * passes its checks to the AppsFlyer analytics tracker. onSuccess parses the reply, wraps its
 * "response" object in a PaymentCheck and drops purchases reported server-to-server or already
 * validated before. It then routes subscriptions to trackSubscription and other purchases to
 * reportPurchases. Both need MRGSAnalytics.getInstance() to be an AppsFlyerAnalytics and do
 * nothing otherwise.
 */
package games.my.mrgs.analytics.internal

import games.my.mrgs.internal.TransferManager

import androidx.annotation.RestrictTo
import mrgs.device.Checks
import app.events.SubscriptionEvent
import app.events.TrialEvent
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSMap
import games.my.mrgs.analytics.MRGSAnalytics
import games.my.mrgs.internal.MRGSTransferManager
import org.json.JSONObject

@RestrictTo(RestrictTo.Scope.LIBRARY)
class PaymentTracker(val billingName: String) : MRGSTransferManager.TransferListener {

    /**
     * Failed transfers are ignored without logging, so nothing is tracked for them.
     */
    override fun onFailure(params: MRGSMap?, error: String?, data: MRGSMap?) = Unit

    override fun onSuccess(eventParams: MRGSMap?, response: String?) {
        // An unparseable response is logged and ends handling through the elvis return.
        val json = try {
            JSONObject(response)
        } catch (e: Exception) {
            MRGSLog.d("MRGSAnalytics - payment handler error: $e")
            null
        } ?: return

        // A missing "status" reads as 0, so it is rejected like any code other than 200.
        if (json.optInt("status") != 200) {
            return
        }

        val data = json.optJSONObject("response") ?: run {
            MRGSLog.d("MRGSAnalytics trackPurchase failed, cause: response is null.")
            return
        }

        // One try covers both PaymentCheck construction and dispatch, so a bad payload is logged
        // and not thrown back to the transfer manager.
        try {
            val purchaseCheck = PaymentCheck(data)
            if (!purchaseCheck.reportedByClient) {
                MRGSLog.d("MRGSAnalytics Purchase won't be reported to AppsFlyer from client. It's reported via S2S.")
                return
            }
            val unknownStatus = PaymentCheck.PaymentStatus.UNKNOWN.code()
            val serverJson = purchaseCheck.json
            val statusCode: Int = serverJson.optInt("status", unknownStatus)
            // A negative status never counts as first validation. Otherwise an explicit
            // isFirstClientValidation flag wins; without it, only the OK code counts. A missing
            // status takes the UNKNOWN code first.
            val isFirstValidation = if (statusCode >= 0) {
                if (serverJson.has("isFirstClientValidation")) {
                    serverJson.optBoolean("isFirstClientValidation", false)
                } else {
                    statusCode == PaymentCheck.PaymentStatus.OK.code()
                }
            } else {
                false
            }
            if (!isFirstValidation) {
                MRGSLog.d("MRGSAnalytics trackPurchase was sent before: $purchaseCheck")
                return
            }

            MRGSLog.d("MRGSAnalytics trackPurchase: $purchaseCheck")
            if (purchaseCheck.isSubscription) {
                trackSubscription(purchaseCheck)
            } else {
                reportPurchases(purchaseCheck)
            }
        } catch (e: Exception) {
            MRGSLog.error("MRGSAnalytics trackPurchase failed, cause: " + e.message, e)
        }
    }

    /**
     * Sends one trial or subscription event per product. Each product has its own try, so a
     * failing check only skips that product.
     */
    fun trackSubscription(check: PaymentCheck) {
        val analytics = MRGSAnalytics.getInstance() as? AppsFlyerAnalytics ?: return
        val transactionId = check.transactionId
        for (product in check.products()) {
            try {
                if (check.isTrial) {
                    Checks.checkNotEmpty(billingName, "billingName cannot be null or empty.")
                    Checks.checkNotEmpty(transactionId, "transactionId cannot be null or empty.")
                    Checks.checkNotNull(product, "product cannot be null.")
                    val evt =
                        TrialEvent(billingName, transactionId, product)
                    analytics.trackTrial(evt)
                } else {
                    val purchaseJson: JSONObject = check.json
                    // A missing status reads as -1; any code that matches no PaymentStatus becomes
                    // UNKNOWN.
                    val serverStatus: Int = purchaseJson.optInt("status", -1)
                    val status: PaymentCheck.PaymentStatus =
                        PaymentCheck.PaymentStatus.values().firstOrNull {
                            it.code() == serverStatus
                        } ?: PaymentCheck.PaymentStatus.UNKNOWN
                    Checks.checkNotEmpty(billingName, "billingName cannot be null or empty.")
                    Checks.checkNotEmpty(transactionId, "transactionId cannot be null or empty.")
                    Checks.checkNotNull(product, "product cannot be null.")
                    val evt =
                        SubscriptionEvent(billingName, transactionId, product, status == PaymentCheck.PaymentStatus.OK, check.isFree)
                    analytics.trackSubscription(evt)
                }
            } catch (e: Exception) {
                MRGSLog.d("MRGSAnalytics trackSubscription failed: $e")
            }
        }
    }

     companion object {

         /**
          * Reports one purchase per product. Revenue is 0.0 for free checks whatever the price, so
          * a free 4.99 item is sent with revenue 0.0. Products lacking a product id or currency,
          * and checks lacking a transaction id, are skipped silently.
          */
         fun reportPurchases(check: PaymentCheck) {
             val analytics = MRGSAnalytics.getInstance() as? AppsFlyerAnalytics  ?: return
             for (product in check.products()) {
                 val productId = product.productId
                 val quantity = product.quantity
                 val revenue = if (check.isFree) 0.0 else product.price
                 if (productId != null) {
                     val transactionId = check.transactionId
                     if (transactionId != null) {
                         val currency = product.currency
                         if (currency != null) {
                             analytics.tracker
                                 .sendPurchase(productId, transactionId, currency, quantity, revenue)
                         }
                     }
                 }
             }
         }

     }

}
