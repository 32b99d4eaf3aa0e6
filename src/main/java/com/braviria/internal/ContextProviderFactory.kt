/*
 * A Koin definition that builds an AdvertisingInfoProvider from a scope dependency. Any throwable
 * is logged and turned into null, so resolution itself does not fail.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ContextProviderFactory : (Scope, ParametersHolder) -> AdvertisingInfoProvider? {

    override fun invoke(scope: Scope, it: ParametersHolder): AdvertisingInfoProvider? {
        return try {
            AdvertisingInfoProvider(scope.get())
        } catch (e: Throwable) {
            ErrorReporter.CORE.log(e, AdvertisingInfoErrorMessage)
            null
        }
    }
}
