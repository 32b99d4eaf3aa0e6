/*
 * Declares suspending storage of waterfall responses keyed by placement id. Its get is nullable,
 * so callers must handle an absent response.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResponse

interface WaterfallDataSource {

    suspend fun clean()

    suspend fun get(placementId: String): WaterfallResponse?

    suspend fun save(placementId: String, waterfall: WaterfallResponse)
}
