/*
 * Supplies PreferencesHolder instances built from whatever the context lazy provider returns at
 * call time.
 */
package com.braviria.internal

import javax.inject.Provider


internal class StorageProvider2
    constructor(
        d: DependencyFactory,
        private val sharedPreferencesFactory: ContextLazyProvider2,
    ) : Provider<PreferencesHolder> {
    // Creates a new PreferencesHolder on every call.
    override fun get(): PreferencesHolder = PreferencesHolder(sharedPreferencesFactory.get())
}
