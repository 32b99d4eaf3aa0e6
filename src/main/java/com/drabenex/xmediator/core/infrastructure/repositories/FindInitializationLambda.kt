/*
 * Runs the init request with one retry, then applies the returned toggles to the global toggle
 * holder and the remote logging storage. It also records which partners use client or server
 * bidding and returns the configuration.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.domain.initialization.entities.BiddingType
import com.drabenex.xmediator.core.domain.initialization.entities.InitConfiguration
import com.drabenex.xmediator.core.domain.initialization.entities.InitializationRequest2
import com.drabenex.xmediator.core.utils.XMediatorToggles

internal class FindInitializationLambda(
    private val repository: InitializationRepositoryDefault,
    private val request: InitializationRequest2
) {
    suspend operator fun invoke(): InitConfiguration {
        // With retries = 2, retry makes one attempt whose failure is logged and followed by a 2000
        // ms delay. A second, final attempt then lets its exception reach the caller.
        val initialization = repository.retry(
            retries = 2,
            block = GetInitResponseLambda(repository, request)
        )

        val toggles = initialization.toggles()
        XMediatorToggles.setInternalToggles(toggles)
        InitializationRepositoryDefault.logTogglesUpdated()

        // Clearing runs before saving, so when both toggles are present the storage is wiped first
        // and then receives the fresh toggles.
        if (toggles.contains("xmediator_x3m_remote_logging_reset")) {
            repository.loggerRepository.clear()
        }

        if (toggles.contains("xmediator_x3m_remote_logging_enabled")) {
            repository.loggerRepository.saveToggles(toggles)
        }

        val configuration = initialization.configuration()
        val clientServerBiddingPartners = configuration.partners.filter { partner ->
            partner.mode == BiddingType.CLIENT_BIDDING || partner.mode == BiddingType.SERVER_BIDDING
        }
        // Only names of partners in client or server bidding mode are kept, copied into a new
        // ArrayList because setPartners takes that type.
        repository.prebidPartnerRepository.setPartners(ArrayList(clientServerBiddingPartners.map { it.name }))

        return configuration
    }
}
