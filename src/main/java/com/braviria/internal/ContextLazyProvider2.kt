package com.braviria.internal

import android.content.Context

/**
 * Provides the lazy value created from the injected context.
 */
internal class ContextLazyProvider2(
    factory: DependencyFactory,
    private val contextProvider: qc.c_2<Context>
) : qc.c_2<Lazy<Context>> {

    override fun get(): Lazy<Context> {
        // A new Lazy is created on every call; nothing here caches it.
        return FileUtils.createLazyContext(contextProvider.get()).also { hl.d_2.i(it) }
    }
}
