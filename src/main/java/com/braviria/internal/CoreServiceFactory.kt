package com.braviria.internal

import com.braviria.BraviriaParams
import org.koin.core.scope.Scope

internal object CoreServiceFactory : (Scope, vb.a_2) -> RequestPayloadBuilder {
    /**
     * Session and last revenue are passed as lambdas, so each read fetches the SessionManager's
     * current values rather than those at construction time.
     */
    override fun invoke(scope: Scope, params: vb.a_2): RequestPayloadBuilder = RequestPayloadBuilder(
        scope.get<String>(KoinQualifiers.stringValue),
        scope.get<AppConfig>(),
        scope.get<BraviriaParams>(),
        scope.get<MediationSettings>(),
        scope.get<DeviceInfoProvider>(),
        scope.get<AdConfig>(),
        scope.get<UserInfo>(),
        scope.get<GdprConsentChecker>(),
        { getRevenueStats(scope) },
        { getLastRevenue(scope) },
        scope.get<PreferencesHolder>(),
    )

    fun getRevenueStats(koin: Scope): Session = koin.get<SessionManager>().currentSession

    fun getLastRevenue(koin: Scope): AdRevenueData = koin.get<SessionManager>().adsRevenueData
}
