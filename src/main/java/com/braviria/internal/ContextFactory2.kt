/*
 * A Koin definition function, shared through CONTEXT_FACTORY. It takes what scope.a returns for
 * Context, casts it to Context and wraps a ContextBoundInitializer in a Kotlin lazy, so that
 * initializer runs only on first access.
 */
package com.braviria.internal

import android.content.Context

internal class ContextFactory2 : Function2<org.koin.core.scope.Scope, org.koin.core.parameter.ParametersHolder, Any> {
    companion object {
        val CONTEXT_FACTORY = ContextFactory2()
    }

    override fun invoke(scope: org.koin.core.scope.Scope, params: org.koin.core.parameter.ParametersHolder): Any {
        val context = scope.a(null, Context::class, null) as Context
        return lazy(ContextBoundInitializer(context))
    }
}
