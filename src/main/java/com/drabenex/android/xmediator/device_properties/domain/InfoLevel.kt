package com.drabenex.android.xmediator.device_properties.domain

/**
 * How much a provider reports; each level adds to the one below it.
 */
enum class InfoLevel {
    UNSET,
    LOW,
    MEDIUM,
    HIGH,
}
