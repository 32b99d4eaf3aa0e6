package com.moloco.sdk.acm.http

import io.ktor.client.HttpClient

object HttpClientHolder {
    private lateinit var httpClient: HttpClient
    private lateinit var apiUrl: String

    // Created on first access; initialize() must have been called before.
    val flowInterface: Flow by lazy {
        // Reading this before initialize() throws, because the lateinit fields are still unset.
        CoroutineBuilders(httpClient, apiUrl)
    }

    /**
     * Later calls with another client or URL are silently ignored.
     */
    fun initialize(
        httpClient: HttpClient,
        apiUrl: String,
    ) {
        // Only the first call takes effect.
        if (!this::httpClient.isInitialized) {
            this.httpClient = httpClient
            this.apiUrl = apiUrl
        }
    }
}
