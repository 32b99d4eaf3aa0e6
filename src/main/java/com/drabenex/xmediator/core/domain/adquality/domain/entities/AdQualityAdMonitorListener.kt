package com.drabenex.xmediator.core.domain.adquality.domain.entities

/**
 * Told when the ad quality service blocks an ad it watches.
 */
interface AdQualityAdMonitorListener {
    fun onAdBlocked(ad: AdQualityAdInfo, blockedInfo: AdQualityAdBlockedInfo)
}
