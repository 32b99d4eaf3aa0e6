package com.braviria.internal

import android.content.Context

internal class ContextFactory2 : Function2<org.koin.core.scope.a_2, vb.a_2, Any> {
    companion object {
        val CONTEXT_FACTORY = ContextFactory2()
    }

    override fun invoke(scope: org.koin.core.scope.a_2, params: vb.a_2): Any {
        val context = scope.a(null, Context::class, null) as Context
        // The initializer runs on first access of the lazy value, not when the factory resolves.
        return lazy(ContextBoundInitializer(context))
    }
}
