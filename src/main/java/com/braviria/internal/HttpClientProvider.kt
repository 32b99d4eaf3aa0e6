/*
 * A Koin definition function that builds a new Ktor HttpClient on the Android engine, configured
 * by HttpClientConfigurator. It ignores the scope and parameters.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import org.koin.core.scope.Scope

internal object HttpClientProvider : (Scope, ParametersHolder) -> HttpClient {
    override fun invoke(scope: Scope, parameters: ParametersHolder): HttpClient =
        HttpClient(Android, HttpClientConfigurator)
}
