/*
 * Supplies a new FileDownloader on each get(), built from the HttpClient returned by the injected
 * provider.
 */
package com.braviria.internal

import javax.inject.Provider

import io.ktor.client.HttpClient

internal class HttpClientProvider2(
    factory: HttpClientFactory,
    private val httpClientProvider: Provider<HttpClient>,
) : Provider<FileDownloader> {

    override fun get(): FileDownloader {
        val httpClient = httpClientProvider.get()
        return FileDownloader(httpClient)
    }
}
