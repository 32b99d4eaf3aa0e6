/*
 * Wraps a Play purchase with its product type and a hash of its token. It converts to and from a
 * JSON form holding the purchase's original JSON, signature and type code. The hash is computed at
 * construction in both constructors: the 32-byte digest becomes 64 hex characters, with a byte of
 * -1 written as ff.
 */
package games.my.mrgs.internal.payautotracker.google

import com.android.billingclient.api.Purchase
import games.my.mrgs.internal.payautotracker.ProductType
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import org.json.JSONObject

class PurchaseRecord(
    val purchase: Purchase,
    val type: ProductType,
) {

    // Lowercase hex SHA-256 of the purchase token.
    val purchaseTokenHash: String = MessageDigest.getInstance("SHA-256")
        .digest(purchase.purchaseToken.toByteArray(StandardCharsets.UTF_8))
        .joinToString("") { String.format("%02x", it) }

    /**
     * Reverses toJson. Missing keys and bad purchase JSON throw from org.json, and an unknown type
     * code throws IllegalStateException.
     */
    constructor(json: JSONObject) : this(
        purchase = Purchase(
            json.getString("original_json"),
            json.getString("signature")
        ),
        type = json.getString("product_type").let { code ->
            ProductType.entries.firstOrNull { it.code() == code } ?: throw (IllegalStateException("Unknown type: $code"))
        },
    )

    val purchaseToken2: String get() = purchase.purchaseToken

    fun toJson() = JSONObject().also {
        it.put("original_json", purchase.originalJson)
        it.put("signature", purchase.signature)
        it.put("product_type", type.code())
    }
}
