/*
 * Holds an optional emission interval and an optional emission cap, both null by default.
 */
package com.weldedor.android.xmediator.core.internal

import kotlin.time.Duration

internal data class SdkStateEmitterConfig(
    val interval: Duration? = null,
    val maxEmissions: Int? = null
)
