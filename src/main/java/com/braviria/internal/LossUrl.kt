/*
 * Wraps one JSON loss URL entry. The uri is parsed eagerly, so a missing or malformed uri throws
 * on construction. If the flags are absent, the entry accepts only 2xx responses and allows zero
 * retries.
 */
package com.braviria.internal

import org.json.JSONObject
import java.net.URL

internal class LossUrl(private val json: JSONObject) {
    val uri: URL = URL(json.getString("uri"))
    val acceptOnly2xx: Boolean = json.optBoolean("acceptOnly2xx", true)
    val maxRetries: Int = json.optInt("maxRetries", 0)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LossUrl) return false
        if (json != other.json) return false
        return true
    }

    override fun hashCode(): Int {
        return json.hashCode()
    }

    override fun toString(): String {
        return "LossUrl $json"
    }
}
