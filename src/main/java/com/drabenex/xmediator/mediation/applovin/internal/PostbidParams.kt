/*
 * Groups post-bid request settings: the ad unit, an optional ad space and slot id, two refresh
 * flags and extra load parameters.
 */
package com.drabenex.xmediator.mediation.applovin.internal

internal data class PostbidParams(
    val adUnitId: String,
    val adSpace: String?,
    val apsSlotId: String?,
    val maxEnableAutorefresh: Boolean,
    val fixAutoRefresh: Boolean,
    val loadExtraParams: Map<String, String>
)
