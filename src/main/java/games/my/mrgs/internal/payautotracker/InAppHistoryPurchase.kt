/*
 * Wraps a billing purchase history record together with its product type. It can be rebuilt from a
 * JSON string that holds the original purchase JSON, the signature and the type. It defines
 * equality over the record's fields.
 */
package games.my.mrgs.internal.payautotracker

import com.android.billingclient.api.PurchaseHistoryRecord
import org.json.JSONObject

internal class InAppHistoryPurchase(val record: PurchaseHistoryRecord, val type: String) {
    val products2: List<String>
        get() = this.record.products
    val signature2: String
        get() = this.record.signature

    /**
     * Malformed JSON or a missing key makes the JSONObject calls throw, so construction fails.
     */
    constructor(historyPurchaseString: String) : this(JSONObject(historyPurchaseString))

    private constructor(json: JSONObject) : this(PurchaseHistoryRecord(json.getString("jsonOriginalPurchaseInfo"), json.getString("purchaseSignature")), json.getString("type"))

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        val purchase = other as InAppHistoryPurchase
        // The type field plays no part in equality.
        if (this.products2.containsAll(purchase.products2) && this.record.purchaseToken == purchase.record.purchaseToken && this.record.purchaseTime == purchase.record.purchaseTime && this.signature2 == purchase.signature2) {
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        // Builds one list, for example [p1, token, time, sig], and hashes it.
        return (this.products2 + this.record.purchaseToken + this.record.purchaseTime + this.signature2).hashCode()
    }
}
