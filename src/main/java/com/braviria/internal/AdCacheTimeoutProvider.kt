/*
 * Reads the optional adCacheFileRequestTimeout setting from the remote config's raw JSON as a
 * Long, or null when the key is absent.
 */
package com.braviria.internal

internal class AdCacheTimeoutProvider(private val config: RemoteConfig) : () -> Long? {
    override fun invoke(): Long? {
        return if (config.originalJson.has("adCacheFileRequestTimeout")) {
            config.originalJson.optLong("adCacheFileRequestTimeout")
        } else {
            null
        }
    }
}
