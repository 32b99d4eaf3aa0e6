package com.drabenex.xmediator.core.domain.waterfall.entities.result

interface WaterfallResult {
    /**
     * Every waterfall result exposes its internal load outcome.
     */
    val outcome: InternalLoadResult
}
