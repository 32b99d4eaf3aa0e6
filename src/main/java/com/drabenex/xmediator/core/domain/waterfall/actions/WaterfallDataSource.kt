package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResponse

interface WaterfallDataSource {

    suspend fun fetchInitialization()

    suspend fun fetchInstances(placementId: String)

    /**
     * Takes an already-parsed waterfall response for the placement.
     */
    suspend fun fetchWaterfall(placementId: String, waterfall: WaterfallResponse)
}
