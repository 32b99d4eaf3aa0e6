/*
 * A Provider that builds a new AdsCoroutineScope around the AdCacheManager from repositoryProvider
 * on each get call.
 */
package com.braviria.internal

import javax.inject.Provider


internal class WrappedRepositoryProvider(
    module: DependencyFactory,
    private val repositoryProvider: Provider<AdCacheManager>
) : Provider<AdsCoroutineScope> {
    override fun get(): AdsCoroutineScope {
        return AdsCoroutineScope(repositoryProvider.get())
    }
}
