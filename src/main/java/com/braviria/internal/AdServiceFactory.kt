/*
 * Koin factory that builds an AdvertisingIdProvider from the scope's Context. Any throwable is
 * reported and yields null, so resolution does not throw.
 */
package com.braviria.internal

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AdServiceFactory : Function2<Scope, ParametersHolder, AdvertisingIdProvider?> {

    override fun invoke(s: Scope, p: ParametersHolder): AdvertisingIdProvider? {
        return try {
            AdvertisingIdProvider(s.get<Context>())
        } catch (t: Throwable) {
            ErrorReporter.CORE.report(t, AdsManagerFactoryErrorMessage)
            null
        }
    }
}
