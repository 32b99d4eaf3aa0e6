/*
 * Adapts an already loaded rewarded ad, taken from params, to the RewardedAdapter contract.
 * Loading happens before this adapter is built, so onLoad only reports the earlier outcome.
 * Showing, destroying, readiness and both listener slots are all forwarded to
 * rewarded.maxRewarded.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter

internal class AppLovinRewardedAdapter(params: RewardedParams) : RewardedAdapter() {
    /**
     * The ad was created and loaded before this adapter exists; this adapter calls no load on it.
     */
    private val rewarded: RewardedAdLoader2 = params.rewarded

    override fun onShowed(activity: Activity) = rewarded.maxRewarded.show(activity)

    /**
     * In Applovin the creation & load of the ad happens on the same event, so on [onLoad]
     * we can only validate the information of the generated ad on the previous step
     */
    override fun onLoad() {
        // Success is decided only by the current readiness of the wrapped ad, not by any stored
        // load result.
        if (isReady) {
            // creativeId and networkName come from loadedAd when it is set; otherwise an
            // AdapterLoadInfo with no arguments is reported.
            loadListener?.onLoaded(
                rewarded.loadedAd?.let { AdapterLoadInfo(it.creativeId, it.networkName) } ?: AdapterLoadInfo()
            )
        } else {
            // A wrapped ad that is not ready is reported as Unexpected, because no SDK error is
            // available at this point.
            loadListener?.onFailedToLoad(AdapterLoadError.Unexpected)
        }
    }

    override fun onDestroy() = rewarded.maxRewarded.destroy()

    override fun isReady(): Boolean = rewarded.maxRewarded.isReady()

    /**
     * The value is stored on maxRewarded and not here, so the reward callbacks fired there reach
     * whatever listener was last set through this property.
     */
    override var rewardListener: RewardListener?
        get() = rewarded.maxRewarded.rewardListener
        set(value) {
            rewarded.maxRewarded.rewardListener = value
        }
    override var showListener: AdapterShowListener?
        get() = rewarded.maxRewarded.showListener
        set(value) {
            rewarded.maxRewarded.showListener = value
        }
}
