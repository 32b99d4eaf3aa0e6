/*
 * Holds one outgoing request's target, parameters and retry state. It can be built empty, copied
 * from a ServerMessage, or restored from JSON. Fields marked JvmField are exposed to Java as plain
 * fields. A null timeout or retryInterval means no value was set.
 */
package com.braviria.internal

import java.net.MalformedURLException
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

internal class NetworkRequest2 {
    @JvmField
    var maxAttempts: Int = 10
    @JvmField
    var type: RequestSource = RequestSource.BRAVIRIA
    @JvmField
    var method: RequestMethod = RequestMethod.POST
    @JvmField
    var getParams: MutableMap<String, Any?> = linkedMapOf()
    @JvmField
    var postParams: MutableMap<String, Any?> = linkedMapOf()
    @JvmField
    var url: URL? = null
    @JvmField
    var path: String? = null
    @JvmField
    var lastSendTime: Long = 0
    @JvmField
    var failedAttempts: Int = 0
    @JvmField
    var acceptsAnyStatusCode: Boolean = false
    @JvmField
    var failFast: Boolean = false

    var timeout: Long? = null
    var retryInterval: Long? = null

    constructor()

    /**
     * Copies every setting from the message; toMutableMap makes fresh maps, so edits here don't
     * change the message's parameters.
     */
    constructor(message: ServerMessage) {
        this.url = message.url
        this.path = message.path
        this.method = message.method
        this.maxAttempts = message.maxAttempts
        this.type = message.type
        this.failFast = message.failFast
        this.acceptsAnyStatusCode = message.acceptsAnyStatusCode
        this.timeout = message.timeout
        this.retryInterval = message.retryInterval
        this.failedAttempts = message.failedAttempts
        this.lastSendTime = message.lastSendTime
        this.postParams = message.postParams.toMutableMap()
        this.getParams = message.getParams.toMutableMap()
    }

    /**
     * @throws MalformedURLException If the url in json source is not valid url
     * @throws JSONException If json parsing failed
     */
    @Throws(MalformedURLException::class, JSONException::class)
    constructor(json: JSONObject) {
        // optString gives "" for a missing url, which becomes null here; a non-empty malformed
        // value throws MalformedURLException.
        val url = json.optString("url")

        this.url = if (url.length > 0) {
            URL(url)
        } else null

        this.path = json.optString("path")
        // Type and method must match an enum's toString exactly; no match makes !! throw
        // NullPointerException, and a missing key makes getString throw JSONException.
        this.type = RequestSource.entries.firstOrNull { it.toString() == json.getString("type") }!!
        this.method = RequestMethod.entries.firstOrNull { it.toString() == json.getString("method") }!!
        this.maxAttempts = json.getInt("maxAttempts")
        this.failedAttempts = json.getInt("failedAttempts")
        this.lastSendTime = json.optLong("lastSendTime")
        this.acceptsAnyStatusCode = json.optBoolean("acceptsAnyStatusCode", false)
        this.getParams = LinkedHashMap(json.getJSONObject("getParams").toMap())
        this.postParams = LinkedHashMap(json.getJSONObject("postParams").toMap())
        // The defaults apply only when the key exists but isn't a number: a key holding "abc"
        // yields 30000, while no key leaves timeout null.
        this.timeout = if (json.has("timeout")) json.optLong("timeout", 30000L) else null
        this.retryInterval = if (json.has("retryInterval")) json.optLong("retryInterval", 600000L) else null
    }
}
