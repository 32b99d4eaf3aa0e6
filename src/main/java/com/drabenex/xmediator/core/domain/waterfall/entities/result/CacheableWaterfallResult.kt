package com.drabenex.xmediator.core.domain.waterfall.entities.result

/**
 * Which of a waterfall's instance lists a result came from.
 */
enum class CacheableWaterfallResult(val value: String) {
    FAST("fast"),
    BASIC("basic"),
}
