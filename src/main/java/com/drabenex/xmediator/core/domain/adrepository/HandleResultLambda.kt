/*
 * Reports one placement's load outcome to the filler service, either success or a WaterfallError,
 * and then resumes its fillers.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError

internal class HandleResultLambda(
    private val either: Either<WaterfallError, LoadableResult>,
    private val filler: AdRepositoryFillerServiceDefault,
    private val placementId: String,

    ) {
    suspend operator fun invoke() {
        when (either) {
            is Either.Success -> filler.loadSuccess(placementId)
            is Either.Error -> filler.loadFailure(placementId, either.error)
        }
        // This runs after both branches, so the fillers resume even when the load failed.
        filler.resumeFillers()
    }
}
