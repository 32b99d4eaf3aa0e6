/*
 * Builds an AdsCoordinator from an AppConfig, an AdRequestExecutor and a PreferencesHolder. Each
 * is taken from the scope through scope.a and cast to its type.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class UseCaseDefinition : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        // Only this lookup passes the call parameters through KoinClassHelper; the other two ask
        // by class alone.
        val config = scope.a(
            null,
            KoinClassHelper.koinClass(scope, "${'$'}this${'$'}single", parameters, "it", AppConfig::class.java),
            null
        ) as AppConfig
        val adRequestExecutor = scope.a(null, AdRequestExecutor::class, null) as AdRequestExecutor
        val prefsHolder = scope.a(null, PreferencesHolder::class, null) as PreferencesHolder
        return AdsCoordinator(config, adRequestExecutor, prefsHolder)
    }
}
