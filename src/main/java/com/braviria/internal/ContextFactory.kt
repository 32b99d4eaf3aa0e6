/*
 * Koin definition that builds an AdvertisingIdProvider from the scope's Context. If resolving the
 * Context or constructing the provider throws, including Errors, it logs under CORE and yields
 * null instead.
 */
package com.braviria.internal

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ContextFactory : (Scope, ParametersHolder) -> AdvertisingIdProvider? {

    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder,
    ): AdvertisingIdProvider? {
        return try {
            AdvertisingIdProvider(
                context = scope.get<Context>()
            )
        } catch (e: Throwable) {
            ErrorReporter.CORE.log(e, ContextErrorMessage)
            null
        }
    }
}
