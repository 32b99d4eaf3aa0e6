/*
 * Loads a network adapter by class name through AdapterLoader and wraps it in a
 * NetworkAdapterLoader that carries the shared dependencies from MediationDependencies. Successful
 * wrappers are cached. Callers go through get, which holds the mutex for the whole
 * lookup-or-create, so concurrent calls for the same key build one wrapper. Failures are not
 * cached, so a later call for that key retries the load.
 */
package com.drabenex.xmediator.core.domain.mediation

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.infrastructure.providers.AdapterLoader
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Builds at most one NetworkAdapterLoader per class name and reuses it on later calls.
 */
class CachingMediationNetworkWrapperProvider(
        private val initializableNetworkProvider: AdapterLoader,
        private val mediationNetworkWrapperFactory: MediationDependencies,
) {
    /**
     * Serialises every get call, including the adapter load inside createWrapper, so a slow load
     * also delays lookups for other keys.
     */
    private val mutex = Mutex()
    /**
     * Guarded by mutex and holds only successful wrappers, keyed by the class name passed to get.
     */
    private val cache = HashMap<String, NetworkAdapterLoader>()

    suspend fun get(key: String): Either<AdapterLoadError, NetworkAdapterLoader> = mutex.withLock {
        return if (cache.containsKey(key)) {
            cache.getValue(key).success()
        } else {
            when (val result = createWrapper(key)) {
                is Either.Error -> result.error.error()
                is Either.Success ->  result.value.success()
            }.also { result ->
                if (result is Either.Success) {
                    // Only successes are stored, so an AdapterLoadError goes back to the caller
                    // uncached and the next call for that key loads again.
                    cache[key] = result.value
                }
            }
        }
    }

    private fun createWrapper(className: String): Either<AdapterLoadError, NetworkAdapterLoader> {
        // A loader error passes through unchanged; on success, each dependency is read from
        // mediationNetworkWrapperFactory as the wrapper is built.
        return when (val result = initializableNetworkProvider.loadAdapter(className)) {
            is Either.Error -> result.error.error()
            is Either.Success -> (
                NetworkAdapterLoader(
                    initializableNetwork = result.value,
                    coroutineDispatchers = mediationNetworkWrapperFactory.coroutineDispatchers,
                    statsRepository = mediationNetworkWrapperFactory.statsRepository,
                    consentRepository = mediationNetworkWrapperFactory.consentRepository,
                    timeProvider = mediationNetworkWrapperFactory.timeProvider,
                    xIfaProvider = mediationNetworkWrapperFactory.xIfaProvider,
                    userPropertiesService = mediationNetworkWrapperFactory.userPropertiesService,
                )
            ).success()
        }
    }
}
