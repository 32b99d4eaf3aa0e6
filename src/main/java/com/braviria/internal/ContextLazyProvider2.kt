/*
 * Dagger provider that, on every get, fetches the current Context and wraps it with
 * FileUtils.createLazyContext.
 */
package com.braviria.internal

import dagger.internal.Preconditions

import javax.inject.Provider

import android.content.Context

/**
 * Provides the lazy value created from the injected context.
 */
internal class ContextLazyProvider2(
    factory: DependencyFactory,
    private val contextProvider: Provider<Context>
) : Provider<Lazy<Context>> {

    override fun get(): Lazy<Context> {
        // A null result throws here instead of being injected.
        return FileUtils.createLazyContext(contextProvider.get()).also { Preconditions.checkNotNullFromProvides(it) }
    }
}
