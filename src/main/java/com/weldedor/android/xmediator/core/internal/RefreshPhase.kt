package com.weldedor.android.xmediator.core.internal

/**
 * What made the memory sampler take a sample: its start, its timer, or a memory callback.
 */
enum class RefreshPhase { INIT, PERIODIC, TRIM_MEMORY }
