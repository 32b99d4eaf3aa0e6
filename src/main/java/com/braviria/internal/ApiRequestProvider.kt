/*
 * Assembles a MessageRequestExecutor on each get() call. It takes one instance from each of the
 * five injected providers and passes them to the executor's constructor.
 */
package com.braviria.internal

import javax.inject.Provider

import io.ktor.client.HttpClient

internal class ApiRequestProvider(
    factory: HttpClientFactory,
    private val apiClientProvider: Provider<HttpClient>,
    private val enricherProvider: Provider<PayloadBuilder>,
    private val adRequestProvider: Provider<RequestFactory>,
    private val fetcherProvider: Provider<RequestExecutor>,
    private val dispatcherProvider: Provider<EventTracker>,
) : Provider<MessageRequestExecutor> {
    override fun get(): MessageRequestExecutor {
        val apiClient = apiClientProvider.get()
        val enricher = enricherProvider.get()
        val adRequest = adRequestProvider.get()
        val fetcher = fetcherProvider.get()
        val dispatcher = dispatcherProvider.get()
        // The event tracker is not handed to the executor directly. It reaches it only through
        // this ErrorDetectListener callback that wraps it.
        val callback = ErrorDetectListener(dispatcher)
        return MessageRequestExecutor(apiClient, enricher, adRequest, fetcher, callback)
    }
}
