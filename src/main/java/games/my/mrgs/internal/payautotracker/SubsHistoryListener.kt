/*
 * Ends the history query chain. On success it merges the subscription records. It then saves the
 * wrapper's whole purchaseHistory, not only this query's results, to the file that initialize
 * restores from. Each entry is stored as a JSON object with its original purchase JSON, signature
 * and type. The array text is Base64-encoded and then encrypted. Last, the accumulated result set
 * is handed to the callback.
 */
package games.my.mrgs.internal.payautotracker

import android.util.Base64
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import app.tornerio.MrgsCrypto;
import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.StringXorDecoder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import util.StringUtils;

class SubsHistoryListener(
    private val wrapper: InAppGoogleBillingClientWrapper,
    private val resultPurchaseSet: MutableSet<InAppHistoryPurchase>,
    private val historyPurchaseResult: (MutableSet<InAppHistoryPurchase>) -> Unit
) : PurchaseHistoryResponseListener {

    override fun onPurchaseHistoryResponse(result: BillingResult, list: List<PurchaseHistoryRecord>?) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            InAppGoogleBillingClientWrapper.mergeHistoryRecords(wrapper, BillingClient.SkuType.SUBS, list, resultPurchaseSet)
        }

        // The file is rewritten even when this query failed, so it always mirrors the current
        // in-memory history.
        val forData = StringUtils.getStorageDir() + "savedHistoryPurchases.dat"
        val jsonArray = JSONArray()
        wrapper.purchaseHistory.forEach {
            // An entry whose JSON cannot be built is logged and left out of the file. The other
            // entries are still saved.
            try {
                val jsonObject = JSONObject()
                jsonObject.put("jsonOriginalPurchaseInfo", it.record.originalJson)
                jsonObject.put("purchaseSignature", it.signature)
                jsonObject.put("type", it.type)
                jsonArray.put(jsonObject)
            } catch (e: JSONException) {
                MRGSLog.d("InAppPurchaseTracker can't save purchase $it:\n $e")
            }
        }

        val encoded = jsonArray.toString().toByteArray()
        // Flag 0 is Base64.DEFAULT, the same mode that initialize decodes with.
        val encodedByte = Base64.encode(encoded, 0)
        val outputData = MrgsCrypto.encryptSafe(encodedByte, StringXorDecoder.show_encript_string(StringXorDecoder.encodedKey).toByteArray())
        StringUtils.writeFile(forData, outputData)

        // The set holds only records newly added during this in-app and subscription pass.
        historyPurchaseResult(resultPurchaseSet)
    }
}
