/*
 * Passes AppLovin SDK load callbacks on to the owning RewardedAdapterImpl's load listener. A
 * received ad reports loaded, and a failure reports RequestFailed with the SDK error code. While
 * the owner has no listener set, the callback is dropped.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdLoadListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * Forwards AppLovin ad load results to the owner's load listener.
 */
internal class AppLovinLoadListener(private val owner: RewardedAdapterImpl) : AppLovinAdLoadListener {
    override fun adReceived(ad: AppLovinAd) {
        XMediatorLogger.debug(Category.appLovin) { "ad($ad) loaded for zone(${ad.zoneId})" }
        owner.loadListener?.onLoaded()
    }

    override fun failedToReceiveAd(errorCode: Int) {
        XMediatorLogger.debug(Category.appLovin) { "AppLovinLoadListener failure error($errorCode)" }
        owner.loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorCode))
    }
}
