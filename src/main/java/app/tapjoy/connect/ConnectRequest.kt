/*
 * Builds a connect report that adds the user's max level, read once at construction, to the
 * inherited JSON payload.
 */
package app.tapjoy.connect

import app.tapjoy.JsonHelper.putIfNotEmpty
import com.tapjoy.TJUser
import com.tapjoy.TapjoyLog
import org.json.JSONException
import org.json.JSONObject

class ConnectRequest : ReportPayload() {
    /**
     * Maximum level parameter of the user
     */
    var maxLevel: Int? = null
    val client: HttpRequest

    init {
        this.client = HttpRequest

        TJUser.checkIfMaxLevelRequired()
        maxLevel = TJUser.getMaxLevelParam()
    }

    override fun toJson(): JSONObject {
        val base = super.toJson()
        try {
            val userObject = base.getJSONObject("user")
            userObject.putIfNotEmpty("max_level", maxLevel)
        } catch (e: JSONException) {
            TapjoyLog.d("Failed to load JSON object from connect request.")
        }

        return base
    }
}
