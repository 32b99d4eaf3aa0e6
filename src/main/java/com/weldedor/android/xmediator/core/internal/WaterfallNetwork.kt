/*
 * Data record pairing a network's eCPM with a session counter and a timestamp, with a constructor
 * visible only inside the module.
 */
package com.weldedor.android.xmediator.core.internal

data class WaterfallNetwork internal constructor(
    val ecpm: Float,
    val network: String,
    val sessionCounter: Long,
    val timestamp: Long,
)
