/*
 * Holds an event record that can be written to and rebuilt from a JSONObject under the same keys.
 * A random UUID identifies each new event. Equality and hashing cover every field, including that
 * identifier.
 */
package games.my.mrgs.age.gate.internal

import org.json.JSONObject
import java.util.UUID

@Suppress("unused")
internal open class Event constructor(
    val identifier: String = UUID.randomUUID().toString(),
    val eventId: Int,
    val eventNumber: Int,
    val errorCode: Int? = null,
    val errorText: String? = null,
    val domain: String? = null
) {
    /**
     * id, eventId and eventNumber are required, and getString or getInt throws JSONException when
     * one is missing. The has checks keep absent optional keys null rather than optInt's 0 or
     * optString's empty string. For example, {"id":"a","eventId":1,"eventNumber":2} gives null
     * errorCode, errorText and domain.
     */
    constructor(json: JSONObject) : this(
        identifier = json.getString("id"),
        eventId = json.getInt("eventId"),
        eventNumber = json.getInt("eventNumber"),
        errorCode = if (json.has("errorCode")) json.optInt("errorCode") else null,
        errorText = if (json.has("errorText")) json.optString("errorText") else null,
        domain = if (json.has("domain")) json.optString("domain") else null
    )

    /**
     * putOpt skips null values, so null fields leave no key and the JSON constructor reads them
     * back as null.
     */
    fun toJson(): JSONObject = JSONObject().apply {
        put("id", identifier)
        put("eventId", eventId)
        put("eventNumber", eventNumber)
        putOpt("errorCode", errorCode)
        putOpt("errorText", errorText)
        putOpt("domain", domain)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so an ErrorEvent never equals a plain Event with the same fields.
        if (javaClass != other?.javaClass) return false

        other as Event

        if (eventId != other.eventId) return false
        if (eventNumber != other.eventNumber) return false
        if (errorCode != other.errorCode) return false
        // Two events with identical content but different random identifiers are unequal.
        if (identifier != other.identifier) return false
        if (domain != other.domain) return false
        if (errorText != other.errorText) return false

        return true
    }

    /**
     * Combines the same fields as equals, with null counted as 0, so equal events hash alike.
     */
    override fun hashCode(): Int {
        var result = eventId
        result = 31 * result + eventNumber
        result = 31 * result + (errorCode ?: 0)
        result = 31 * result + identifier.hashCode()
        result = 31 * result + (domain?.hashCode() ?: 0)
        result = 31 * result + (errorText?.hashCode() ?: 0)
        return result
    }
}
