/*
 * Loads the configuration for one placement with empty custom properties. On success it fills that
 * placement's stacks with the data and reports AVAILABLE; on failure it fills them with null and
 * reports FAILED.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.CustomProperties

internal suspend fun PlacementLoadLambda2(
    repository: AdRepositoryFillerServiceDefault,
    placement: String
) {
    val result = repository.config.load(
        AdLoadData(
            placementId = placement,
            CustomProperties(),
        )
    )
    // Only the result handling is passed to withSemaphore, since the load above runs before it.
    // The failure reason is not used.
    repository.secondaryRunner.withSemaphore("") {
        result.handle(
            ifRight = { data ->
                repository.fillStacks(data, placement)
                repository.onFillStackStatusChanged(placement, FillStackStatus.AVAILABLE)
            },
            ifLeft = { reason ->
                repository.fillStacks(null, placement)
                repository.onFillStackStatusChanged(placement, FillStackStatus.FAILED)
            }
        )
    }
}
