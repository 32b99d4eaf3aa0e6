package com.drabenex.xmediator.core.domain.adprovider

import com.drabenex.xmediator.core.domain.adprovider.adrepository.AdRepositoryStarter
import com.drabenex.xmediator.core.domain.initialization.SessionParamsProvider
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository

class AdProviderStarter(
    private val adRepositoryStarter: AdRepositoryStarter
) {

    /**
     * This is fixed to the SessionParamsRepository object, unlike adRepositoryStarter, which is
     * injected.
     */
    private val sessionParamsRepository: SessionParamsProvider = SessionParamsRepository

    /**
     * The session's ad repository settings are read at start time and handed to the repository
     * starter.
     */
    suspend fun start() {
        logInfo("") { startMessage() }
        adRepositoryStarter.start(sessionParamsRepository.getAdRepository())
    }

    private fun startMessage() = "Starting ad provider"
}
