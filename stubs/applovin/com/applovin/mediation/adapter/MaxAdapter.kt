/*
 * Stand-in for the AppLovin SDK (see com/applovin/sdk/AppLovinSdk.kt): the interfaces of MAX's
 * network adapters, their errors, and the base class of the custom ones, whose initialization
 * status the project's code resets.
 */
package com.applovin.mediation.adapter

import android.app.Activity
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters

interface MaxAdapter {
    enum class InitializationStatus { NOT_INITIALIZED, INITIALIZING, INITIALIZED_SUCCESS, INITIALIZED_FAILURE, DOES_NOT_APPLY }

    fun interface OnCompletionListener {
        fun onCompletion(status: InitializationStatus, message: String?)
    }

    fun getSdkVersion(): String

    fun getAdapterVersion(): String

    fun initialize(parameters: MaxAdapterInitializationParameters?, activity: Activity?, onCompletionListener: OnCompletionListener?)

    fun shouldInitializeOnUiThread(): Boolean = false

    fun onDestroy()
}

interface MaxInterstitialAdapter {
    fun loadInterstitialAd(parameters: MaxAdapterResponseParameters?, activity: Activity?, listener: MaxInterstitialAdapterListener?)
    fun showInterstitialAd(parameters: MaxAdapterResponseParameters?, activity: Activity?, listener: MaxInterstitialAdapterListener?)
}

interface MaxRewardedAdapter {
    fun loadRewardedAd(parameters: MaxAdapterResponseParameters?, activity: Activity?, listener: MaxRewardedAdapterListener?)
    fun showRewardedAd(parameters: MaxAdapterResponseParameters?, activity: Activity?, listener: MaxRewardedAdapterListener?)
}

interface MaxAdViewAdapter {
    fun loadAdViewAd(parameters: MaxAdapterResponseParameters?, format: MaxAdFormat?, activity: Activity?, listener: MaxAdViewAdapterListener?)
}

open class MaxAdapterError(val errorCode: Int, val errorMessage: String?) {
    override fun toString() = "MaxAdapterError(errorCode=$errorCode, errorMessage=$errorMessage)"

    companion object {
        @JvmField val NO_FILL = MaxAdapterError(204, "No Fill")
        @JvmField val INVALID_CONFIGURATION = MaxAdapterError(-5202, "Invalid Configuration")
        @JvmField val NOT_INITIALIZED = MaxAdapterError(-5205, "Not Initialized")
        @JvmField val INVALID_LOAD_STATE = MaxAdapterError(-5201, "Invalid Load State")
        @JvmField val AD_DISPLAY_FAILED = MaxAdapterError(-4205, "Ad Display Failed")
        @JvmField val MISSING_ACTIVITY = MaxAdapterError(-5601, "Missing Activity")
        @JvmField val WEBVIEW_ERROR = MaxAdapterError(-5603, "WebView Error")
    }
}
