/*
 * Koin factory that returns the "braviria" SharedPreferences, using the Context resolved from the
 * scope.
 */
package com.braviria.internal

import android.content.Context
import android.content.SharedPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PreferencesFactory : Function2<Scope, ParametersHolder, SharedPreferences> {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): SharedPreferences {
        val context = scope.get<Context>()
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        return context.getSharedPreferences("braviria", 0)
    }
}
