package com.drabenex.xmediator.mediation.mintegral.domain

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.mediation.mintegral.MintegralLoadParams

/**
 * One Mintegral full-screen handler, waterfall or bidding, interstitial or rewarded, that
 * MintegralInterstitialAdapter and MintegralRewardedAdapter drive.
 */
interface FullScreenCustomAdapter {
    fun load(activity: Activity, loadParams: MintegralLoadParams)
    fun destroy()
    fun isReady(): Boolean
    fun setLoadListener(loadListener: LoadableListener?)
    fun setShowListener(showListener: AdapterShowListener?)
    fun setRewardListener(rewardListener: RewardListener?) {}
    fun show()
}
