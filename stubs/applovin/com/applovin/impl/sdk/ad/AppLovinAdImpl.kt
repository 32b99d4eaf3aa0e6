/*
 * Stand-in for the AppLovin SDK (see com/applovin/sdk/AppLovinSdk.kt): the ad that a zone load
 * delivers.
 */
package com.applovin.impl.sdk.ad

import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdSize

class AppLovinAdImpl(override val zoneId: String?, override val size: AppLovinAdSize) : AppLovinAd {
    override val adIdNumber: Long = next++
    override val isVideoAd = size == AppLovinAdSize.INTERSTITIAL

    override fun toString() = "AppLovinAd(zoneId=$zoneId, adIdNumber=$adIdNumber)"

    private companion object {
        var next = 1L
    }
}
