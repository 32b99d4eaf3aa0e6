package com.weldedor.android.xmediator.core.internal

/**
 * How urgently a placement's next ad is wanted, as the ad repository inspector shows it.
 */
enum class Priority { NONE, FAILED, NO_FILL, NORMAL, HIGH }
