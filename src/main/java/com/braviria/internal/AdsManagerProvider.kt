package com.braviria.internal

import android.content.Context
import qc.c_2
import qc.e_2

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
    private val contextProvider: c_2<Context>,
    private val sharedPreferencesProvider: ContextLazyProvider2,
    private val configProvider: e_2<SdkConfig>,
    private val eventTrackerProvider: qc.a_2<EventTracker2>,
    private val fileLoaderProvider: HttpClientProvider2,
    private val restClientProvider: e_2<RestClient>,
    private val sendingQueueProvider: e_2<SendingQueue>,
) : c_2<AdCacheManager> {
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
