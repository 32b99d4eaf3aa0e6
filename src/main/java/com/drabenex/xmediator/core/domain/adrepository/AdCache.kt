package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.domain.adrepository.entities.AdTypeConfig
import com.drabenex.xmediator.core.domain.core.Either

interface AdCache {
    /**
     * Returns Unit? so an implementation may return null.
     */
    fun handleEvent(data: AdTypeConfig): Unit?

    suspend fun fetchAd(data: AdLoadData): Either<*, *>

    fun invalidate(placementId: String)
}
