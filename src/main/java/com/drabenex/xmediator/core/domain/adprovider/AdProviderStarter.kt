/*
 * Starts the ad provider by logging a start message and then passing the ad-repository settings
 * held by the session parameters repository to the ad repository starter.
 */
package com.drabenex.xmediator.core.domain.adprovider

import com.drabenex.xmediator.core.domain.adrepository.AdRepositoryStarter
import com.drabenex.xmediator.core.domain.initialization.InitializationState
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository

class AdProviderStarter(
    private val adRepositoryStarter: AdRepositoryStarter
) {

    /**
     * This is bound to the SessionParamsRepository object rather than passed in through the
     * constructor.
     */
    private val sessionParamsRepository: InitializationState = SessionParamsRepository

    suspend fun start() {
        logInfo("") { startMessage() }
        adRepositoryStarter.start(sessionParamsRepository.getAdRepository())
    }

    private fun startMessage() = "Starting ad provider"
}
