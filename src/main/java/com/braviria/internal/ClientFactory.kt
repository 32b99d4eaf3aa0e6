/*
 * Resolves nine dependencies from the Koin scope and passes them to the EnvJsBridge constructor.
 * Any parameters supplied at injection time are ignored.
 */
package com.braviria.internal

import com.braviria.BraviriaParams
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * A factory for creating an [EnvJsBridge] instance.
 */
object ClientFactory : (Scope, ParametersHolder) -> EnvJsBridge {

    /**
     * Each scope.get throws if its type has no definition in the scope, so every type listed here
     * must be registered before this factory runs.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): EnvJsBridge {
        val config = scope.get<BraviriaParams>()
        val info = scope.get<AppConfig>()
        val mediationSettings = scope.get<MediationSettings>()
        val deviceInfoProvider = scope.get<DeviceInfoProvider>()
        val user = scope.get<UserIdResolver>()
        val consentChecker = scope.get<GdprConsentChecker>()
        val AdConfig = scope.get<AdConfig>()
        val preferencesHolder = scope.get<PreferencesHolder>()
        val sessionManager = scope.get<SessionManager>()
        // The arguments are positional, so their order must match the EnvJsBridge constructor's
        // parameter order.
        return EnvJsBridge(config, info, mediationSettings, deviceInfoProvider, user, consentChecker, AdConfig, preferencesHolder, sessionManager)
    }
}
