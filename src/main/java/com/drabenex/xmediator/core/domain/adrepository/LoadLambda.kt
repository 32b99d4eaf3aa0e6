/*
 * Loads one placement: it resolves the placement through the filler's placement resolver with
 * fresh, empty custom properties, then passes the result to HandleResultLambda inside the filler's
 * semaphoreAction.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.adrepository.entities.AdLoadData
import kotlinx.coroutines.CoroutineScope

internal class LoadLambda(
    private val filler: AdRepositoryFillerServiceDefault,
    private val placementId: String,
) {
    suspend fun CoroutineScope.invoke() {
        val either = filler.adPlacementResolver.resolve(
            AdLoadData(
                placementId = placementId,
                customProperties = CustomProperties()
            )
        )
        // Resolution happens outside semaphoreAction; only the result handling and the resuming of
        // fillers run inside its block.
        filler.semaphoreAction {
            HandleResultLambda(
                either = either,
                filler = filler,
                placementId = placementId
            )()
        }
    }
}
