package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.Either

/**
 * Transition a [FillStateMachine] based on the [Either] result of a fill operation and replay
 * any queued requests.
 *
 * @param result the fill outcome; note that _both_ [Either.Error] and [Either.Success] require
 *   the pending requests to be reprocessed.
 */
internal suspend fun FillStateMachine.updateFillStatus(
    result: Either<LoadFailure, Ad>,
    spotId: String
) {
    when (result) {
        is Either.Error -> {
            // Only NoFillError is reported as NO_FILL. Any other load error counts as FAILURE.
            logger.delegate.reportFillStatus(
                spotId,
                if (result.error is NoFillError) FillStatus.NO_FILL else FillStatus.FAILURE
            )
            onLoadFailure(spotId, result.error)
        }

        is Either.Success -> {
            logger.delegate.reportFillStatus(spotId, FillStatus.FILLED)
            resetToIdle(spotId)
        }
    }
    // This runs after both outcomes, so queued fills are replayed only once the state has been
    // updated.
    replayPendingFills()
}
