/*
 * Stand-in for the AppLovin SDK (see com/applovin/sdk/AppLovinSdk.kt): the listeners that MAX
 * hands its network adapters.
 */
package com.applovin.mediation.adapter.listeners

import android.view.View
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapterError

interface MaxInterstitialAdapterListener {
    fun onInterstitialAdLoaded()
    fun onInterstitialAdLoadFailed(error: MaxAdapterError)
    fun onInterstitialAdDisplayed()
    fun onInterstitialAdDisplayFailed(error: MaxAdapterError)
    fun onInterstitialAdClicked()
    fun onInterstitialAdHidden()
}

interface MaxRewardedAdapterListener {
    fun onRewardedAdLoaded()
    fun onRewardedAdLoadFailed(error: MaxAdapterError)
    fun onRewardedAdDisplayed()
    fun onRewardedAdDisplayFailed(error: MaxAdapterError)
    fun onRewardedAdClicked()
    fun onRewardedAdHidden()
    fun onUserRewarded(reward: MaxReward)
}

interface MaxAdViewAdapterListener {
    fun onAdViewAdLoaded(view: View)
    fun onAdViewAdLoadFailed(error: MaxAdapterError)
    fun onAdViewAdDisplayed()
    fun onAdViewAdDisplayFailed(error: MaxAdapterError)
    fun onAdViewAdClicked()
    fun onAdViewAdHidden()
}
