package com.braviria.internal

import android.content.Context
import org.koin.core.scope.Scope

private object ProviderFactory : (Scope, vb.a_2) -> IdentifierStore? {
    /**
     * Any failure, including a missing Context, is logged and yields null instead of propagating.
     */
    override fun invoke(scope: Scope, params: vb.a_2): IdentifierStore? =
        try {
            val context = scope.get<Context>()
            IdentifierStore(context)
        } catch (e: Throwable) {
            ErrorReporter.CORE.error(e, IdentifierStoreErrorMessage)
            null
        }
}
