/*
 * Reads the optional adCacheFileRequestRetries setting from the remote config's raw JSON,
 * returning null when the key is absent.
 */
package com.braviria.internal

internal class AdCacheRetriesProvider(private val config: RemoteConfig) : () -> Int? {
    override fun invoke(): Int? {
        return if (config.originalJson.has("adCacheFileRequestRetries")) {
            config.originalJson.optInt("adCacheFileRequestRetries")
        } else {
            null
        }
    }
}
