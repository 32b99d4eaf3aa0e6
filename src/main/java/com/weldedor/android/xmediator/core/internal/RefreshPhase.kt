package com.weldedor.android.xmediator.core.internal

/**
 * What took a memory sample: the first one of a run, the periodic loop, or a trim callback.
 */
enum class RefreshPhase {
    INIT,
    PERIODIC,
    TRIM_MEMORY,
}
