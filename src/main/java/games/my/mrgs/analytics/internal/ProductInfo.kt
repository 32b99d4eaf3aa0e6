package games.my.mrgs.analytics.internal

import org.json.JSONObject

/**
 * A missing productId, price or currency throws JSONException; quantity defaults to 1.
 */
internal class ProductInfo(json: JSONObject) {
    val productId: String = json.getString("productId")
    val price: Double = json.getDouble("price")
    val currency: String = json.getString("currency")
    val quantity: Int = json.optInt("quantity", 1)
}
