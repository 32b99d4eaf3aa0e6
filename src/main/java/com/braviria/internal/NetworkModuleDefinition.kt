/*
 * Koin definition that builds an AdRequestExecutor from the scope: an HttpClient, three
 * dependencies resolved by their inferred parameter types, and EventTracker's onHttpErrorDetected
 * bound as the HTTP error callback.
 */
package com.braviria.internal

import io.ktor.client.HttpClient
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NetworkModuleDefinition : Function2<Scope, ParametersHolder, AdRequestExecutor> {
    override fun invoke(single: Scope, params: ParametersHolder): AdRequestExecutor =
        AdRequestExecutor(
            single.get<HttpClient>(),
            single.get(),
            single.get(),
            single.get(),
            single.get<EventTracker>()::onHttpErrorDetected
        )
}
