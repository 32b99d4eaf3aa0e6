package com.braviria.internal

import com.braviria.BraviriaConfig

/**
 * Represents the configuration of the SDK.
 */
internal class AppConfig(
    val devConfig: BraviriaConfig
) {
    /**
     * Remote config; where set, its values take precedence over [devConfig], except for the debug flag.
     */
    var remoteConfig: RemoteConfig? = null

    /**
     * The host of the API server. Uses "client-api.example" as a default if not specified.
     */
    fun getApiHost(): String = remoteConfig?.apiHost?.value ?: devConfig.apiHost ?: "client-api.example"

    /**
     * The URL prefix of the API server. Uses "api/" as a default if not specified.
     */
    fun getApiUrlPrefix(): String = remoteConfig?.apiUrlPrefix?.value ?: devConfig.apiUrlPrefix ?: "api/"

    /**
     * A flag indicating if debug logging is enabled.
     */
    fun isDebugEnabled(): Boolean = devConfig.debugEnabled ?: remoteConfig?.debugEnabled?.value ?: false

    /**
     * The timeout for prefetching stale ads, in milliseconds. Uses 3600_000L = 1 hour as a default if not specified.
     */
    fun getPrefetchTimeout(): Long = (remoteConfig?.prefetchTimeout?.value ?: devConfig.prefetchTimeout)?.takeIf { it > 0 } ?: 3600_000L

    /**
     * The timeout for a session, in milliseconds. Uses 600_000L = 10 minutes as a default if not specified.
     */
    fun getSessionTimeout(): Long = (remoteConfig?.sessionTimeout?.value ?: devConfig.sessionTimeout)?.takeIf { it > 0 } ?: 600_000L
}
