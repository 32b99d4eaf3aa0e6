package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome

/**
 * Hears how each instance load of a waterfall ends.
 */
interface ResultListener {
    fun onFailure(failure: LoadOutcome.AdapterFailureResult)

    fun onTimeout(failure: LoadOutcome.AdapterFailureResult)

    suspend fun onSuccess(success: LoadOutcome.WaterfallSuccess)
}
