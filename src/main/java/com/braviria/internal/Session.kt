/*
 * Holds one session's identity and ad statistics and converts them to and from JSON for caching.
 */
package com.braviria.internal

import java.util.UUID
import org.json.JSONObject

/**
 * Data class representing a user session with ad-related statistics.
 */
internal data class Session(
    val id: String,
    val startTimestamp: Long,
    var adsShown: Int,
    var adsErrors: Int,
    var adsAvgPrice: Double,
    var adsMaxPrice: Double
) {
    /**
     * A fresh session gets a random UUID and a start time in seconds rather than milliseconds,
     * with every counter set to zero.
     */
    constructor() : this(
        id = UUID.randomUUID().toString(),
        startTimestamp = System.currentTimeMillis() / 1000,
        adsShown = 0,
        adsErrors = 0,
        adsAvgPrice = 0.0,
        adsMaxPrice = 0.0
    )

    /**
     * id and startTimestamp are required and throw JSONException when absent; counters default to
     * 0 and prices to 0.0, so partial records still load.
     */
    constructor(json: JSONObject): this(
        id = json.getString("id"),
        startTimestamp = json.getLong("startTimestamp"),
        adsShown = json.optInt("adsShown"),
        adsErrors = json.optInt("adsErrors"),
        adsAvgPrice = json.optDouble("adsAvgPrice", 0.0),
        adsMaxPrice = json.optDouble("adsMaxPrice", 0.0)
    )

    fun toJson(): JSONObject = JSONObject().apply {
        put("id", id)
        put("startTimestamp", startTimestamp)
        put("adsShown", adsShown)
        put("adsErrors", adsErrors)
        put("adsAvgPrice", adsAvgPrice)
        put("adsMaxPrice", adsMaxPrice)
    }
}
