package com.braviria.internal

import java.net.URL

import org.json.JSONObject

/**
 * A class that represents an HTTP asset described by [json].
 *
 * @property name name of the asset
 * @property uri asset link
 * @property isCacheable indicates if the asset should be cached or not
 */
internal class HttpAssetInfo(private val json: JSONObject) {

    /**
     * getString throws on a missing key and URL throws on a malformed uri, so a bad asset fails at
     * construction.
     */
    val name: String = json.getString("name")

    val uri: URL = URL(json.getString("uri"))

    /**
     * A missing isCacheable is treated as false.
     */
    val isCacheable: Boolean = json.optBoolean("isCacheable", false)

    /**
     * Equality and hashCode both delegate to the whole json, not just name and uri.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HttpAssetInfo) return false
        if (json != other.json) return false
        return true
    }

    override fun hashCode(): Int {
        return json.hashCode()
    }

    override fun toString(): String {
        return "HttpAssetInfo $json"
    }
}
