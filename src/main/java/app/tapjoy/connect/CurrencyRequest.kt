/*
 * Builds a currency report in one of two shapes, chosen by the constructor: an amount-only request
 * or a currency list with placement details. Both start from the inherited JSON. The untyped value
 * and data fields are cast back in toJson according to mode, so they must keep the types the
 * matching constructor gave them.
 */
package app.tapjoy.connect

import app.tapjoy.JsonHelper.putIfNotEmpty
import com.tapjoy.TapjoyConnectCore
import org.json.JSONArray
import org.json.JSONObject
import java.io.Serializable

class CurrencyRequest : ReportPayload {

    companion object {
        @JvmStatic
        val CONTENT_URL: String
            get() {
                val tjcConnect = TapjoyConnectCore.getInstance()
                return tjcConnect.placementURL + "v2/content?"
            }
    }

    /**
     * 0 for the currency list request, 1 for the currency amount request
     */
    val mode: Int

    /**
     * Currency list or currency amount, depending on the mode
     */
    var value: Serializable?

    /**
     * Placement data or the http request client, depending on the mode
     */
    val data: Any

    constructor(vc_amount: Int?) : super() {
        mode = 1
        value = vc_amount
        data = HttpRequest
    }

    constructor() : super() {
        mode = 0
        value = emptyList<CurrencyEntry>() as Serializable
        data = StatusFlags()
    }

    override fun toJson(): JSONObject {
        // Any non-zero mode takes the amount path; only the constructors set mode, to 0 or 1.
        if (mode != 0) {
            val json = super.toJson()
            val currency = JSONObject()
            // With a null amount, org.json's put drops the key, leaving currency as {}.
            currency.put("amount", value as Int?)
            json.put("currency", currency)
            return json
        }

        val json = super.toJson()
        val status: StatusFlags = data as StatusFlags

        val placement = JSONObject()
        placement.putIfNotEmpty("name", status.placementName)
        placement.putIfNotEmpty("entry_point", status.entryPoint)
        placement.putIfNotEmpty("system_placement", status.systemPlacement)
        placement.putIfNotEmpty("offerwall_discover", status.offerwallDiscover)
        json.putIfNotEmpty("placement", placement)

        // With the default empty list the loop does not run and currencyArray stays empty.
        val currencies: List<CurrencyEntry> = value as List<CurrencyEntry>
        val currencyArray = JSONArray()
        for (entry in currencies) {
            val currency = CurrencyEntry::class.java.cast(entry)
            val currencyObject = JSONObject()
                .put("id", currency!!.id)
            // id is always put; balance and amount_required reach putIfNotEmpty only when they are
            // non-null.
            if (currency.balance != null) {
                currencyObject.putIfNotEmpty("balance", currency.balance)
            }

            if (currency.amountRequired != null) {
                currencyObject.putIfNotEmpty("amount_required", currency.amountRequired)
            }

            currencyArray.put(currencyObject)
        }
        json.putIfNotEmpty("currencies", currencyArray)

        json.putIfNotEmpty("retry", null)

        return json
    }
}
