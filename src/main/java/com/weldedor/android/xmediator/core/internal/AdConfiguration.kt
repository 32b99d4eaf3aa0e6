/*
 * Holds an ad's auto-refresh marker and an optional impression timeout.
 */
package com.weldedor.android.xmediator.core.internal

data class AdConfiguration(
    val autoRefresh: BaseMarker,
    val impressionTimeout: Long?,
)
