/*
 * Exposes a RewardedAdInstance as the mediation RewardedAdapter, passing readiness, showing,
 * destroying and the show and reward listeners straight through to it. On load it hands the
 * instance a callback that converts the SDK outcome into this adapter's loadListener events. The
 * instance performs the request, and this class only translates the result.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter

internal class MaxRewardedAdapter2(
    private val rewarded: RewardedAdInstance
) : RewardedAdapter(), ShowableFromAdSpace {

    override fun isReady() = rewarded.isReady

    override fun onDestroy() {
        rewarded.destroy()
    }

    override fun onShowed(activity: Activity) {
        rewarded.show(activity)
    }

    /**
     * The ad-space variant goes through the instance's onShowed, while the plain variant uses its
     * show.
     */
    override fun onShowed(activity: Activity, adSpace: String) {
        rewarded.onShowed(activity, adSpace)
    }

    override fun getShowListener(): AdapterShowListener? = rewarded.showListener

    override fun setShowListener(value: AdapterShowListener?) {
        rewarded.showListener = value
    }

    override fun getRewardListener(): RewardListener? = rewarded.rewardListener

    override fun setRewardListener(value: RewardListener?) {
        rewarded.rewardListener = value
    }

    /**
     * A new callback object is passed on every load, and loadListener is read only when the result
     * arrives, so a listener set after onLoad still receives it.
     */
    override fun onLoad() {
        rewarded.loadWithCallback(
            object : RewardedAdInstance.LoadCallback {
                override fun onFailed(error: AdapterLoadError.RequestFailed) {
                    loadListener?.onFailedToLoad(error)
                }

                override fun onLoaded(ad: MaxAd) {
                    loadListener?.onLoaded(
                        AdapterLoadInfo(
                            ad.creativeId,
                            ad.networkName,
                            mapOf("reported_ecpm" to ad.getPrice()),
                        )
                    )
                }
            }
        )
    }
}
