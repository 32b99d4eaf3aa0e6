/*
 * An immutable description of a network request, copied from a NetworkRequest2 builder. It is
 * checked once in init, serialized by toJson and rendered by toString. Either a ready builder or a
 * configuration block for a fresh builder can be passed in.
 */
package com.braviria.internal

import org.json.JSONException
import org.json.JSONObject
import java.net.URL
import java.util.Collections

/**
 * Defines a server's message.
 */
internal class ServerMessage(builder: NetworkRequest2) {
    /**
     * At least one of url and path is usable, as the check at the end of init requires.
     */
    val url: URL?
    val path: String?
    val type: RequestSource
    val method: RequestMethod
    val maxAttempts: Int
    val failedAttempts: Int
    val lastSendTime: Long
    val timeout: Long?
    val retryInterval: Long?
    val acceptsAnyStatusCode: Boolean
    val failFast: Boolean
    val getParams: Map<String, Any?>
    val postParams: Map<String, Any?>

    /**
     * Creates an empty builder, runs the block on it and then delegates, so ServerMessage { path =
     * "ads" } goes through the same copying and checks.
     */
    constructor(builder: NetworkRequest2.() -> Unit) : this(NetworkRequest2().apply { builder() })

    init {
        url = builder.url
        path = builder.path
        type = builder.type
        method = builder.method
        maxAttempts = builder.maxAttempts
        failedAttempts = builder.failedAttempts
        lastSendTime = builder.lastSendTime
        timeout = builder.timeout
        retryInterval = builder.retryInterval
        acceptsAnyStatusCode = builder.acceptsAnyStatusCode
        failFast = builder.failFast
        // unmodifiableMap gives a read-only view rather than a copy, so later changes to the
        // builder's maps still show through here.
        getParams = Collections.unmodifiableMap(builder.getParams)
        postParams = Collections.unmodifiableMap(builder.postParams)

        // A CUSTOM_URL type with no url fails on the first branch. For any other type, a null url
        // needs a non-empty path: url = null with path = "" throws "Path is required". Once url is
        // set, path may be null.
        when {
            type == RequestSource.CUSTOM_URL && url == null -> throw IllegalArgumentException("Url is required for type: $type")
            url == null && (path == null || path.isEmpty()) -> throw IllegalArgumentException("Path is required for type: $type")
        }
    }

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        return JSONObject().apply {
            // putOpt skips null values, so a null url, path, timeout or retryInterval leaves its
            // key out of the JSON.
            putOpt("url", url?.toString())
            putOpt("path", path)
            putOpt("method", method)
            putOpt("timeout", timeout)
            putOpt("retryInterval", retryInterval)
            putOpt("acceptsAnyStatusCode", acceptsAnyStatusCode)
            putOpt("failFast", failFast)
            putOpt("maxAttempts", maxAttempts)
            putOpt("failedAttempts", failedAttempts)
            putOpt("lastSendTime", lastSendTime)
            putOpt("type", type.toString())
            // Each parameter map becomes a nested JSON object.
            putOpt("getParams", JSONObject(getParams))
            putOpt("postParams", JSONObject(postParams))
        }
    }

    override fun toString(): String {
        // timeout and retryInterval are printed only when they are non-null.
        return "ServerMessage(url=$url, path=$path, type=$type, method=$method, maxAttempts=$maxAttempts, failedAttempts=$failedAttempts, lastSendTime=$lastSendTime, " +
                "${timeout?.let { "timeout=$timeout, " } ?: ""}${retryInterval?.let { "retryInterval=$retryInterval, " } ?: ""}acceptsAnyStatusCode=$acceptsAnyStatusCode, getParams=$getParams, postParams=$postParams)"
    }
}
