/*
 * Supplies MessageSendingQueue instances through the javax.inject Provider interface: each get()
 * takes one value from each of the six dependency providers and pairs them with a newly built
 * coroutine context.
 */
package com.braviria.internal

import javax.inject.Provider

import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.SupervisorJob

internal class ClientProvider(
    module: DependencyFactory,
    private val deviceInfoProvider: Provider<DeviceInfo3>,
    private val httpClientProvider: Provider<HttpClient>,
    private val enricherProvider: Provider<PayloadBuilder>,
    private val requestFactoryProvider: Provider<RequestFactory>,
    private val responseFactoryProvider: Provider<RequestExecutor>,
    private val storageProvider: Provider<FileStore>
) : Provider<MessageSendingQueue> {

    override fun get(): MessageSendingQueue {
        // The context is built on every call, so each queue gets its own SupervisorJob, where one
        // failing child does not cancel its siblings, and runs on the io dispatcher.
        return MessageSendingQueue(
            deviceInfoProvider.get(),
            httpClientProvider.get(),
            enricherProvider.get(),
            requestFactoryProvider.get(),
            responseFactoryProvider.get(),
            storageProvider.get(),
            SupervisorJob() + CoroutineName("Examplesoft-context") + AppExecutors.ioDispatcher.value
        )
    }
}
