/*
 * Pre-initializes the partners marked for early init concurrently, each in its own async child of
 * the caller's scope. Each partner's pre-init is bounded by the configured timeout. The gathered
 * per-network results are returned as one MediationResult, in the same order as the filtered
 * partners.
 */
package com.drabenex.xmediator.core.domain.initialization

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.api.entities.NetworkInitResult
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.initialization.entities.InitConfiguration
import com.drabenex.xmediator.core.domain.initialization.utils.initialization
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withTimeoutOrNull

object ParallelNetworkPreInitializer {
    /**
     * As an extension on CoroutineScope, the async children belong to the caller's scope, and this
     * call suspends until awaitAll has every result.
     */
    suspend fun CoroutineScope.preInitializeNetworks(
        config: InitConfiguration,
        coordinator: InitializationCoordinator,
    ): MediationResult {
        XMediatorLogger.info(Category.initialization) { "Pre-initializing networks parallel: ${config.partners.size} networks." }

        return config.partners
            .filter { it.earlyInit }
            .map { partner ->
                async {
                    // withTimeoutOrNull cancels the pre-init and yields null once the timeout
                    // passes. For example, with three early-init partners where the second exceeds
                    // the timeout, the result holds the first and third network results plus an
                    // InitTimeout error for the second, in that order.
                    val result = withTimeoutOrNull(config.timeout) {
                        coordinator.preInitNetwork(
                            partner,
                            coordinator.timeProvider.now()
                        )
                    }

                    // A network that does not finish within the configured timeout reports a timeout error
                    result
                        ?: NetworkInitResult.create(partner.name, AdapterLoadError.InitTimeout.error())
                }
            }
            .let { MediationResult(it.awaitAll()) }
    }
}
