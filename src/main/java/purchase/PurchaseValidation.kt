/*
 * Turns a raw server response into a validation result by parsing the JSON, mapping its numeric
 * status to PaymentStatus and building a PurchaseProduct for each element of products. Malformed
 * JSON, a missing status or products key, or an unknown status code makes the constructor throw.
 */
package purchase

import games.my.mrgs.internal.bus.data.PaymentSource
import games.my.mrgs.internal.bus.data.ValidatedPurchase.PaymentStatus
import org.json.JSONObject

class PurchaseValidation(val paymentSource: PaymentSource,
                         val orderId: String,
                         val purchaseToken: String,
                         originalServerResponse: String) {

    val sendToAnalytics: Boolean
    val status: PaymentStatus
    val products: ArrayList<PurchaseProduct>

    init {
        val json = JSONObject(originalServerResponse)
        // An absent sendToAf key counts as true.
        sendToAnalytics = json.optBoolean("sendToAf", true)
        // Only 0, 1, 2 and -1 are accepted; for example, a status of 3 throws, and the whole
        // response is included in the message.
        status = when (val statusRes = json.getInt("status")) {
            0 -> PaymentStatus.OK
            1 -> PaymentStatus.ALREADY_EXIST
            2 -> PaymentStatus.EXIST_AND_CLOSED
            -1 -> PaymentStatus.INVALID
            else -> throw IllegalStateException("Unknown status($statusRes) in: $originalServerResponse")
        }

        val productsJson = json.getJSONArray("products")
        val productsTmp = ArrayList<PurchaseProduct>()

        val size = productsJson.length()
        var i = 0
        while (i < size) {
            val productJson = productsJson.optJSONObject(i)
            val product = PurchaseProduct(productJson)
            productsTmp.add(product)
            i++
        }
        // Products keep the array's order, and an empty array gives an empty list.
        products = productsTmp
    }
}
