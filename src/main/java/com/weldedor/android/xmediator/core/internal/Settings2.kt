/*
 * Immutable bundle of loaded settings; segmentation configuration and placements may be null,
 * while toggles, loggers configuration and plugins are non-null.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.config.LoggersConfiguration

data class Settings(
    val toggles: Set<String>,
    val loggersConfiguration: LoggersConfiguration,
    val segmentationSessionConfiguration: SegmentationSessionConfiguration?,
    val placements: Set<String>?,
    val plugins: List<Plugin>,
)
