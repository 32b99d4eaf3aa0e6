package com.braviria.internal

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

internal class StartPrefetchCoroutine(private val owner: AdCacheManager) {

    suspend operator fun invoke() {
        owner.sendAdsRequests()
        // coroutineScope returns only after every prefetch finishes; one failing prefetch cancels
        // the rest and rethrows.
        coroutineScope {
            val message = RequestBuilders.createEmptyAction("prefetch")
            val response = owner.restClient.executeWithDefaults(message)
            val parsed = JsonRequests.parseResponse(response)
            // Without remote values this uses 2 retries and a 60000 ms timeout.
            val retryCount = owner.config.remoteConfig?.prefetchFileRequestRetries?.value ?: 2
            val timeout = owner.config.remoteConfig?.prefetchFileRequestTimeout?.value ?: 60000L
            // Prefetch every item in parallel, then wait for all of them
            parsed.cache
                .map { item ->
                    async(AppExecutors.ioDispatcher.value) {
                        PrefetchAction(item, owner, retryCount, timeout)()
                    }
                }
                .forEach { it.await() }
        }
    }
}
