/*
 * Stand-in for the ironSource SDK (see com/ironsource/mediationsdk/IronSource.kt): the listeners
 * that its custom network adapters report to.
 */
package com.ironsource.mediationsdk.adunit.adapter.listener

import android.view.View
import android.widget.FrameLayout
import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType

interface NetworkInitializationListener {
    fun onInitSuccess()
    fun onInitFailed(errorCode: Int, errorMessage: String?)
}

interface AdapterAdListener {
    fun onAdLoadSuccess()
    fun onAdLoadFailed(errorType: AdapterErrorType, errorCode: Int, errorMessage: String?)
    fun onAdOpened()
    fun onAdShowSuccess()
    fun onAdShowFailed(errorCode: Int, errorMessage: String?)
    fun onAdClicked()
    fun onAdClosed()
}

interface InterstitialAdListener : AdapterAdListener

interface RewardedVideoAdListener : AdapterAdListener {
    fun onAdRewarded()
}

interface BannerAdListener {
    fun onAdLoadSuccess(view: View, layoutParams: FrameLayout.LayoutParams)
    fun onAdLoadFailed(errorType: AdapterErrorType, errorCode: Int, errorMessage: String?)
    fun onAdOpened()
    fun onAdClicked()
    fun onAdLeftApplication()
}
