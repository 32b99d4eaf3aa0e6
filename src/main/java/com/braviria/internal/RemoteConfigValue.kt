package com.braviria.internal

import org.json.JSONObject

/**
 * Reads one key of the remote config; null when the key is absent.
 */
internal class RemoteConfigValue<T>(
    private val config: RemoteConfig,
    private val key: String,
    private val read: JSONObject.(String) -> T,
) : () -> T? {
    override fun invoke(): T? = if (config.originalJson.has(key)) config.originalJson.read(key) else null
}
