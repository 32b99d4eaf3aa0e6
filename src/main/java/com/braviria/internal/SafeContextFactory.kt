/*
 * Koin definition that builds a SettingsAdIdProvider from the scope's Context, logging the error
 * and returning null if resolution or construction throws.
 */
package com.braviria.internal

import android.content.Context
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SafeContextFactory : (Scope, ParametersHolder) -> SettingsAdIdProvider? {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SettingsAdIdProvider? {
        return try {
            SettingsAdIdProvider(scope.get<Context>())
        } catch (e: Throwable) {
            ErrorReporter.CORE.logError(e, ContextErrorTag)
            null
        }
    }
}
