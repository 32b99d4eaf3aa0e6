package com.braviria.internal

import di.InjectionParameters
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import org.koin.core.scope.Scope

internal object HttpClientProvider : (Scope, InjectionParameters) -> HttpClient {
    /**
     * Every call builds a new client, and the scope and parameters are ignored.
     */
    override fun invoke(scope: Scope, parameters: InjectionParameters): HttpClient =
        HttpClient(Android, HttpClientConfigurator)
}
