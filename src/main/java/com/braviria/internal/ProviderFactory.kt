package com.braviria.internal

import android.content.Context
import org.koin.core.scope.Scope

/**
 * A Koin factory that builds an identifier store from the scope's Context. On any failure it logs
 * the error and yields null instead of throwing.
 */
private object ProviderFactory : (Scope, org.koin.core.parameter.ParametersHolder) -> IdentifierStore? {
    override fun invoke(scope: Scope, params: org.koin.core.parameter.ParametersHolder): IdentifierStore? =
        try {
            val context = scope.get<Context>()
            IdentifierStore(context)
        } catch (e: Throwable) {
            ErrorReporter.CORE.error(e, IdentifierStoreErrorMessage)
            null
        }
}
