package com.drabenex.xmediator.core.domain.mediation

/**
 * One recorded SDK operation and how it ended.
 */
object StatsDataPoint {
    enum class Operations {
        INITIALIZATION,
    }

    sealed class Status {
        class Success : Status()
    }
}
