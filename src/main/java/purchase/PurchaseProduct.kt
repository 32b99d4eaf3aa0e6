/*
 * Parses one product entry from a purchase-validation response into read-only fields. Required
 * keys throw JSONException when missing or of the wrong type, and optional keys fall back to
 * defaults.
 */
package purchase

import games.my.mrgs.internal.bus.data.ValidatedPurchase.PaymentStatus
import org.json.JSONObject

class PurchaseProduct(json: JSONObject) {

    val productId: String
    val price: Double
    val currency: String
    val quantity: Int
    val trialPeriod: Boolean
    val testPurchase: Boolean
    val subscription: Boolean
    val newSubscription: Boolean
    val status: Int
    val firstClientValidation: Boolean?

    init {
        productId = json.getString("productId")
        price = json.getDouble("price")
        currency = json.getString("currency")
        // A missing quantity counts as 1.
        quantity = json.optInt("quantity", 1)
        json.getDouble("paymentAmount")
        trialPeriod = json.optBoolean("isTrialPeriod", false)
        testPurchase = json.optBoolean("isTestPurchase", false)
        subscription = json.optBoolean("isSubscription", false)
        newSubscription = json.optBoolean("isNewSubscription", false)
        json.optBoolean("isFirstPaymentUser", false)
        // The status stays a raw int, and an absent key yields INVALID's code.
        status = json.optInt("status", PaymentStatus.INVALID.code)
        // The value is null when the key is absent, which keeps "not sent" distinct from false.
        firstClientValidation = if (json.has("isFirstClientValidation")) json.getBoolean("isFirstClientValidation") else null
    }
}
