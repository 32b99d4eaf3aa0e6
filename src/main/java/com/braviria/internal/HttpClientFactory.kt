package com.braviria.internal

import android.content.res.AssetManager
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.HttpRequestRetry
import io.ktor.client.plugins.HttpTimeout
import java.io.File
import javax.inject.Provider

/**
 * Factory for creating and configuring HTTP client instances.
 */
internal object HttpClientFactory {

    /**
     * Creates a configured ConnectionHelper instance.
     *
     * @param defaultAdsDir Default directory for cached ads
     * @param eventTracker Tracker for ad events
     * @param assetManager Asset manager for loading local assets
     * @param fileLoader File downloader for remote assets
     * @return Configured ConnectionHelper instance
     */
    @JvmStatic
    fun createAdsLoader(
        defaultAdsDir: File,
        eventTracker: EventTracker,
        assetManager: AssetManager,
        fileLoader: FileDownloader,
    ): AssetAdsDataSource = AssetAdsDataSource(
        Provider { defaultAdsDir },
        eventTracker,
        assetManager,
        fileLoader,
    )

    /**
     * Configures an HttpClient with the SDK plugin, request retries
     * and timeout settings.
     *
     * @param client The HttpClient configuration to apply the settings to
     */
    fun configureHttpClient(client: HttpClientConfig<*>) {
        client.install(HttpRequestLogger)
        // Installed with defaults so that per-request retry blocks have a plugin to configure.
        client.install(HttpRequestRetry) {
        }
        // Per-request timeout blocks only take effect when this plugin is installed on the client.
        client.install(HttpTimeout) {
            configureTimeout()
        }
    }

    /**
     * Creates a new HttpClient instance with standard configuration.
     *
     * @return Configured HttpClient instance
     */
    @JvmStatic
    fun createHttpClient(): HttpClient {
        val engine = Android

        return HttpClient(engine) {
            // The same setup is used by callers that build their own client through
            // configureHttpClient, so both get identical plugins.
            configureHttpClient(this)
        }
    }

    /**
     * Sets request, connect and socket timeouts to 30 seconds.
     */
    private fun HttpTimeout.HttpTimeoutCapabilityConfiguration.configureTimeout() {
        // 30_000 ms is 30 seconds. The socket timeout is the longest idle gap between data
        // packets, not the total transfer time.
        val timeout = 30_000L
        requestTimeoutMillis = timeout
        connectTimeoutMillis = timeout
        socketTimeoutMillis = timeout
    }
}
