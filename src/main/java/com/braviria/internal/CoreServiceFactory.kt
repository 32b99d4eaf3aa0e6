/*
 * Koin factory that builds a RequestPayloadBuilder from the scope's dependencies and ignores the
 * parameters holder.
 */
package com.braviria.internal

import com.braviria.BraviriaParams
import org.koin.core.scope.Scope

internal object CoreServiceFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> RequestPayloadBuilder {
    /**
     * The session and revenue arguments are lambdas, so SessionManager is looked up on each call
     * rather than once at construction, and later sessions or revenue show up in the payload.
     */
    override fun invoke(scope: Scope, params: org.koin.core.parameter.ParametersHolder): RequestPayloadBuilder = RequestPayloadBuilder(
        scope.get<String>(KoinQualifiers.stringValue),
        scope.get<AppConfig>(),
        scope.get<BraviriaParams>(),
        scope.get<MediationSettings>(),
        scope.get<DeviceInfoProvider>(),
        scope.get<AdConfig>(),
        scope.get<UserIdResolver>(),
        scope.get<GdprConsentChecker>(),
        { getRevenueStats(scope) },
        { getLastRevenue(scope) },
        scope.get<PreferencesHolder>(),
    )

    fun getRevenueStats(koin: Scope): Session = koin.get<SessionManager>().currentSession

    fun getLastRevenue(koin: Scope): AdRevenueData = koin.get<SessionManager>().adsRevenueData
}
