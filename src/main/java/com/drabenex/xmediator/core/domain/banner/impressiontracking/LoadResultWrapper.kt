/*
 * Exposes an InternalLoadResult through the WaterfallResult interface by returning it unchanged as
 * the outcome.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking

import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallResult

class LoadResultWrapper(private val loadResult: InternalLoadResult) : WaterfallResult {
    override val outcome: InternalLoadResult
        get() = loadResult
}
