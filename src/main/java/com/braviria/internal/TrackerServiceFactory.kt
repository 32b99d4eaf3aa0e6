/*
 * Koin factory that builds a RequestUrlBuilder from the scope's AppConfig and AdConfig and ignores
 * the parameters holder.
 */
package com.braviria.internal

import org.koin.core.scope.Scope

internal object TrackerServiceFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> RequestUrlBuilder {
    override fun invoke(scope: Scope, params: org.koin.core.parameter.ParametersHolder): RequestUrlBuilder =
        RequestUrlBuilder(scope.get<AppConfig>(), scope.get<AdConfig>())
}
