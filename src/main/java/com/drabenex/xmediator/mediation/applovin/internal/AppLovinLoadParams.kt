/*
 * Carries the zone id that adapters use to load AppLovin ads and to key queued ads.
 */
package com.drabenex.xmediator.mediation.applovin.internal

internal data class AppLovinLoadParams(
    val zoneId: String
)
