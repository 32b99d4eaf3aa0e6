package com.weldedor.android.xmediator.core.internal

data class PlacementConfiguration(
    val metrics: PlacementConfigurationMetrics,
    val lazy: Boolean,
)
