package com.braviria.internal

import qc.c_2

internal class WrappedRepositoryProvider(
    module: AppModule,
    private val repositoryProvider: AdsManagerProvider
) : c_2<AdsCoroutineScope> {
    /**
     * Builds a new AdsCoroutineScope on every call; module is not kept.
     */
    override fun get(): AdsCoroutineScope {
        return AdsCoroutineScope(repositoryProvider.get())
    }
}
