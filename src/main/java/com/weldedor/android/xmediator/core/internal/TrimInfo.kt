package com.weldedor.android.xmediator.core.internal

/**
 * The platform memory callback behind a TRIM_MEMORY sample; label is what the inspector shows.
 */
enum class TrimInfo(val label: String) {
    LOW_MEMORY("LOW_MEMORY"),
    RUNNING_MODERATE("RUNNING_MODERATE"),
    RUNNING_LOW("RUNNING_LOW"),
    RUNNING_CRITICAL("RUNNING_CRITICAL"),
    UI_HIDDEN("UI_HIDDEN"),
    BACKGROUND("BACKGROUND"),
    MODERATE("MODERATE"),
    COMPLETE("COMPLETE"),
    UNKNOWN("UNKNOWN"),
}
