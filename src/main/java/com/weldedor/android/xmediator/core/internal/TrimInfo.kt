package com.weldedor.android.xmediator.core.internal

/**
 * The platform's memory callback that asked for a sample, as the inspector labels it.
 */
enum class TrimInfo(val label: String) {
    RUNNING_MODERATE("RUNNING_MODERATE"),
    RUNNING_LOW("RUNNING_LOW"),
    RUNNING_CRITICAL("RUNNING_CRITICAL"),
    UI_HIDDEN("UI_HIDDEN"),
    BACKGROUND("BACKGROUND"),
    MODERATE("MODERATE"),
    COMPLETE("COMPLETE"),
    LOW_MEMORY("LOW_MEMORY"),
    UNKNOWN("UNKNOWN"),
}
