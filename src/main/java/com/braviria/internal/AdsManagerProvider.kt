package com.braviria.internal

import android.content.SharedPreferences
import javax.inject.Provider

import android.content.Context

/**
 * Provides AdCacheManager instances with all required dependencies.
 *
 * @param contextProvider Application context provider
 * @param sharedPreferencesProvider Shared preferences provider
 * @param configProvider Configuration provider
 * @param eventTrackerProvider Event tracker provider
 * @param fileLoaderProvider File loader for downloading ads
 * @param restClientProvider REST client provider
 * @param sendingQueueProvider Queue for sending events
 */
internal class AdsManagerProvider(
    module: HttpClientFactory,
    private val contextProvider: Provider<Context>,
    private val sharedPreferencesProvider: Provider<Lazy<SharedPreferences>>,
    private val configProvider: Provider<AppConfig>,
    private val eventTrackerProvider: Provider<EventTracker>,
    private val fileLoaderProvider: Provider<FileDownloader>,
    private val restClientProvider: Provider<MessageRequestExecutor>,
    private val sendingQueueProvider: Provider<MessageSendingQueue>,
) : Provider<AdCacheManager> {
    /**
     * Every call builds a new AdCacheManager without caching. Each dependency provider's get()
     * runs once per call, in constructor order.
     */
    override fun get(): AdCacheManager {
        return AdCacheManager(
            contextProvider.get(),
            sharedPreferencesProvider.get(),
            configProvider.get(),
            eventTrackerProvider.get(),
            fileLoaderProvider.get(),
            restClientProvider.get(),
            sendingQueueProvider.get(),
        )
    }
}
