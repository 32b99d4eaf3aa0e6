package com.braviria.internal

import org.koin.core.scope.Scope

/**
 * Builds a RequestUrlBuilder from the scope's AppConfig and AdConfig; params are ignored.
 */
internal object TrackerServiceFactory : (Scope, vb.a_2) -> RequestUrlBuilder {
    override fun invoke(scope: Scope, params: vb.a_2): RequestUrlBuilder =
        RequestUrlBuilder(scope.get<AppConfig>(), scope.get<AdConfig>())
}
