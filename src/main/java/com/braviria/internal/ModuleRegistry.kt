package com.braviria.internal

/**
 * Class names of the optional modules the SDK looks for at start.
 */
internal object ModuleRegistry {
    val modules = listOf("com.braviria.am.analytics.AmModule")
}
