/*
 * Stand-in for the ironSource SDK (see com/ironsource/mediationsdk/IronSource.kt): the base
 * classes of its custom network adapters. The mediation SDK makes one network adapter per custom
 * network, by class name (com.ironsource.adapters.custom.<name>.<Name>CustomAdapter), and hands it
 * to that network's ad units.
 */
package com.ironsource.mediationsdk.adunit.adapter

import android.app.Activity
import android.content.Context
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.LoadWhileShowSupportState
import com.ironsource.mediationsdk.adunit.adapter.listener.BannerAdListener
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.listener.RewardedVideoAdListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.model.NetworkSettings

abstract class BaseAdapter {
    var isDebug = false
        private set
    var consent: Boolean? = null
        private set
    val metaData = HashMap<String, List<String?>>()

    abstract fun init(adData: AdData, context: Context, listener: NetworkInitializationListener?)

    abstract fun getNetworkSDKVersion(): String

    abstract fun getAdapterVersion(): String

    open fun getLoadWhileShowSupportedState(settings: NetworkSettings?) = LoadWhileShowSupportState.NONE

    open fun setAdapterDebug(debug: Boolean) {
        isDebug = debug
    }

    open fun setConsent(consent: Boolean) {
        this.consent = consent
    }

    open fun setMetaData(key: String?, values: List<String?>?) {
        if (key != null && values != null) metaData[key] = values
    }

    companion object {
        private val adapters = HashMap<String, BaseAdapter>()

        /** The network adapter of a custom network, made the first time one of its units asks. */
        @JvmStatic
        @Synchronized
        fun of(settings: NetworkSettings): BaseAdapter? {
            val name = settings.customNetwork ?: return null
            return adapters.getOrPut(name) {
                Class.forName("com.ironsource.adapters.custom.${name.lowercase()}.${name}CustomAdapter")
                    .getDeclaredConstructor().newInstance() as BaseAdapter
            }
        }
    }
}

abstract class BaseAdUnit<T : BaseAdapter>(val networkSettings: NetworkSettings) {
    @Suppress("UNCHECKED_CAST")
    val networkAdapter: T? = BaseAdapter.of(networkSettings) as T?

    open fun releaseMemory() {}
}

abstract class BaseInterstitial<T : BaseAdapter>(networkSettings: NetworkSettings) : BaseAdUnit<T>(networkSettings) {
    abstract fun loadAd(adData: AdData, activity: Activity, listener: InterstitialAdListener)

    abstract fun showAd(adData: AdData, listener: InterstitialAdListener)

    abstract fun isAdAvailable(adData: AdData): Boolean
}

abstract class BaseRewardedVideo<T : BaseAdapter>(networkSettings: NetworkSettings) : BaseAdUnit<T>(networkSettings) {
    abstract fun loadAd(adData: AdData, activity: Activity, listener: RewardedVideoAdListener)

    abstract fun showAd(adData: AdData, listener: RewardedVideoAdListener)

    abstract fun isAdAvailable(adData: AdData): Boolean
}

abstract class BaseBanner<T : BaseAdapter>(networkSettings: NetworkSettings) : BaseAdUnit<T>(networkSettings) {
    abstract fun loadAd(adData: AdData, activity: Activity, size: ISBannerSize, listener: BannerAdListener)

    abstract fun destroyAd(adData: AdData)
}
