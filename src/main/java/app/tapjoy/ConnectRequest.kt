/*
 * Builds the JSON body of a Tapjoy connect request whose shape depends on an integer kind from
 * Kind. The constructors fill value and payload for that kind. toJson starts from the parent
 * TooltipPopup's JSON and adds a user, currency or placement-and-currencies section by switching
 * on the same kind, casting value and payload to the types that constructor stored. A request must
 * therefore be built with the constructor that matches its kind before toJson is called.
 */
package app.tapjoy

import app.torberel.ServerCheckSettings
import app.login.TooltipPopup
import com.tapjoy.TJUser
import com.tapjoy.TapjoyConnectCore
import com.tapjoy.TapjoyLog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class ConnectRequest : TooltipPopup {

    companion object {

        /**
         * Appends the content path directly to the placement URL from the TapjoyConnectCore
         * singleton, with no separator added between them.
         */
        fun getContentUrl(): String {
            val tapjoyPlacementUrl = TapjoyConnectCore.getInstance().getPlacementURL()
            return "${tapjoyPlacementUrl}v2/content?"
        }
    }

    val kind: Int

    /**
     * Holds an Int? for USER, CURRENCY and CONTENT, or an Iterable of IdentifiedValues for CHECK;
     * toJson casts it to the type its kind expects.
     */
    var value: Any? = null

    val payload: Any?

    constructor(kind: Int) {
        this.kind = kind
        // CHECK starts with no currencies and unset placement settings. Every other kind gets a
        // StateHolder payload and takes its value from TJUser.getMaxLevelParam, which is read only
        // after checkIfMaxLevelRequired has run.
        when (kind) {
            Kind.CHECK -> {
                value = emptyList<IdentifiedValues>()
                val serverCheckSettings = ServerCheckSettings()
                serverCheckSettings.bundleId = null
                serverCheckSettings.invalidPlatform = false
                serverCheckSettings.invalidPaymentsSettings = null
                serverCheckSettings.emptyPaymentsSecret = false
                payload = serverCheckSettings
            }
            else -> {
                value = null
                payload = StateHolder()
                TJUser.checkIfMaxLevelRequired()
                value = TJUser.getMaxLevelParam()
            }
        }

    }

    /**
     * Stores the given Int? as value with a StateHolder payload; the USER, CURRENCY and CONTENT
     * branches of toJson read only value.
     */
    constructor(kind: Int, value: Int?) {
        this.kind = kind;
        this.value = value;
        payload = StateHolder()
    }

    override fun toJson(): JSONObject {
        when (kind) {
            Kind.USER -> {
                val json = super.toJson()
                try {
                    // If the parent JSON has no user object, getJSONObject throws and the
                    // exception is only logged, so the parent JSON is returned without max_level.
                    val userJson = json.getJSONObject("user")
                    JsonHelper.putIfNotEmpty(userJson, "max_level", value as Int?)
                } catch (e: JSONException) {
                    TapjoyLog.d("Failed to load JSON object from connect request.")
                }
                return json
            }
            Kind.CURRENCY, Kind.CONTENT -> {
                val json = super.toJson()
                val currencyJson = JSONObject()
                // org.json drops a key put with null, so a null value yields an empty currency
                // object.
                currencyJson.put("amount", value as Int?)
                json.put("currency", currencyJson)
                return json
            }
            else -> {
                // Reached for CHECK and for any kind outside 0..2.
                val json = super.toJson()
                val serverCheckSettings = payload as ServerCheckSettings
                val placementJson = JSONObject()
                JsonHelper.putIfNotEmpty(placementJson, "name", serverCheckSettings.bundleId)
                JsonHelper.putIfNotEmpty(placementJson, "entry_point", serverCheckSettings.invalidPaymentsSettings)
                JsonHelper.putIfNotEmpty(placementJson, "system_placement", serverCheckSettings.emptyPaymentsSecret)
                JsonHelper.putIfNotEmpty(placementJson, "offerwall_discover", serverCheckSettings.invalidPlatform)
                JsonHelper.putIfNotEmpty(json, "placement", placementJson)

                val currencyJsonArray = JSONArray()
                // Each IdentifiedValues becomes an object with id, balance and amount_required;
                // valueOne and valueTwo are converted with toInt and left out when null.
                for (currencyValue in value as Iterable<IdentifiedValues>) {
                    val currencyJson = JSONObject()
                    currencyJson.put("id", currencyValue.key)
                    currencyValue.valueOne?.let {
                        JsonHelper.putIfNotEmpty(currencyJson, "balance", it.toInt())
                    }
                    currencyValue.valueTwo?.let {
                        JsonHelper.putIfNotEmpty(currencyJson, "amount_required", it.toInt())
                    }
                    currencyJsonArray.put(currencyJson)
                }
                JsonHelper.putIfNotEmpty(json, "currencies", currencyJsonArray)

                JsonHelper.putIfNotEmpty(json, "retry", null)

                return json
            }
        }
    }

    object Kind {

        const val CURRENCY = 0
        const val CONTENT = 1
        const val USER = 2
        const val CHECK = 3
    }
}
