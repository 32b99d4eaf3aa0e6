package app.coppa

import org.json.JSONObject

/**
 * A parent e-mail the COPPA window sent, as the server registered it.
 */
class PageInfo(
    @JvmField val id: String,
    @JvmField val email: String,
    @JvmField val timestamp: Long,
) {
    constructor(json: JSONObject) : this(json.optString("id"), json.optString("email"), json.optLong("timestamp"))

    fun toJson(): JSONObject = JSONObject().put("id", id).put("email", email).put("timestamp", timestamp)
}
