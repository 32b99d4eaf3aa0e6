/*
 * Parses one entry of a purchase response's products array; productId, price and currency must be
 * present, while quantity defaults to 1.
 */
package games.my.mrgs.analytics.internal

import org.json.JSONObject

internal class ProductInfo(json: JSONObject) {
    @JvmField
    val productId: String = json.getString("productId")
    @JvmField
    val price: Double = json.getDouble("price")
    @JvmField
    val currency: String = json.getString("currency")
    @JvmField
    val quantity: Int = json.optInt("quantity", 1)
}
