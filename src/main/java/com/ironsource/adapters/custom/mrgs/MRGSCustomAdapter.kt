/*
 * Connects the MRGS advertising SDK to ironSource mediation. init splits the "appId:appSecret"
 * credential from appSettings and starts MRGService once, and the interstitial and rewarded
 * classes ask this adapter for MRGSAdvert objects. appSettings has to be filled in before init
 * runs; both ad-unit classes copy it in their constructors. Interstitial adverts are cached per
 * instanceId in a synchronized map, while each rewarded request gets a new advert. Load-while-show
 * support is decided by the remote config, not by the settings passed in.
 */
package com.ironsource.adapters.custom.mrgs

import android.content.Context

import com.ironsource.mediationsdk.LoadWhileShowSupportState
import com.ironsource.mediationsdk.adunit.adapter.BaseAdapter
import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.model.NetworkSettings

import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSPlatform
import games.my.mrgs.MRGService
import games.my.mrgs.MRGServiceParams
import games.my.mrgs.advertising.MRGSAdvert
import games.my.mrgs.advertising.MRGSAdvertisingFactory

import org.json.JSONObject

import java.util.Collections

import config.ConfigRegistry

private const val TAG: String = "MRGSCustomAdapter"

class MRGSCustomAdapter : BaseAdapter() {
    /**
     * Application settings that init reads the "mrgs" credential from; while this is null, init
     * fails with code 1002.
     */
    internal var appSettings: JSONObject? = null
    /**
     * Only read inside init, so it has an effect only if it is set before the SDK gets
     * initialized.
     */
    private var isDebuggable: Boolean = false
    /**
     * The synchronized wrapper guards single calls, but a check followed by a put must also lock
     * on the map itself, as getInterstitialAdvert does.
     */
    private val interstitialAdvert = Collections.synchronizedMap(mutableMapOf<String, MRGSAdvert>())

    override fun getAdapterVersion() = "6.11.2"
    override fun getNetworkSDKVersion() = "6.11.2"
    override fun setAdapterDebug(isDebuggable: Boolean) {
        this.isDebuggable = isDebuggable
    }

    override fun init(
        adData: AdData,
        context: Context,
        listener: NetworkInitializationListener?
    ) {
        // Fast path with no lock: once the SDK reports it is initialized, every later caller
        // succeeds at once.
        if (MRGService.getInstance().isInitialized) {
            listener?.onInitSuccess()
            return
        }

        // Locking and then checking again keeps two concurrent callers from both calling
        // MRGService.service.
        synchronized(this) {
            if (!MRGService.getInstance().isInitialized) {
                val settings = appSettings
                if (settings == null) {
                    listener?.onInitFailed(1002, "applicationSettings is null.")
                    return
                }

                IronLog.INTERNAL.verbose("MRGSCustomAdapter#init")

                // Credentials are expected in the form "appId:appSecret".
                val credentials = settings.optString("mrgs")
                // A missing "mrgs" key also lands here, because optString falls back to an empty
                // string.
                if (credentials.isEmpty()) {
                    listener?.onInitFailed(1002, "credentials is empty.")
                    return
                }

                // The split is at the first colon, so the secret may hold colons, e.g. "abc:x:y"
                // gives appId "abc" and secret "x:y"; idx -1 (no colon) and idx 0 (leading colon)
                // are rejected.
                val idx = credentials.indexOf(":")
                if (idx <= 0) {
                    listener?.onInitFailed(1002, "credential doesn't have \":\"")
                    return
                }

                val appId = credentials.substring(0, idx)
                val appSecret = credentials.substring(idx + 1)

                // appId cannot be empty because idx > 0, so only an empty secret reaches this
                // check, e.g. "abc:".
                if (appId.isEmpty() || appSecret.isEmpty()) {
                    listener?.onInitFailed(1002, "credential doesn't have appId or appSecret.")
                    return
                }

                // An exception from building the params or starting the service is reported as
                // code 1000 and is not rethrown.
                try {
                    val params = MRGServiceParams.init(appId, appSecret, tryGuessPlatform(context))
                    params.setDebuggable(isDebuggable)
                    MRGService.service(context, params)
                    listener?.onInitSuccess()
                } catch (error: Exception) {
                    listener?.onInitFailed(1000, "Couldn't initialize MRGS SDK: $error")
                }
            } else {
                // Another thread finished initialization while this one waited for the lock.
                listener?.onInitSuccess()
            }
        }
    }

    /**
     * The settings argument is ignored; a missing remote config or an inactive loadWhileShow both
     * give NONE.
     */
    override fun getLoadWhileShowSupportedState(settings: NetworkSettings?): LoadWhileShowSupportState {
        val conf = ConfigRegistry.getInstance().remoteConfig
        val loadWhileShow = conf?.loadWhileShow

        if(loadWhileShow != null && loadWhileShow.isActive) {
            return LoadWhileShowSupportState.LOAD_WHILE_SHOW_BY_NETWORK
        }

        return LoadWhileShowSupportState.NONE
    }

    /**
     * Keeps one cached advert per instanceId. The outer check skips the creation lock once an entry
     * exists, and the locked check keeps a second advert from being created for the same id.
     */
    fun getInterstitialAdvert(instanceId: String): MRGSAdvert? {
        var advertising : MRGSAdvert?

        try {
            if (!interstitialAdvert.contains(instanceId)) {
                synchronized(interstitialAdvert) {
                    if (!interstitialAdvert.contains(instanceId)) {
                        val newInstance = MRGSAdvertisingFactory.createMRGSAdvertising(true)
                        interstitialAdvert[instanceId] = newInstance
                    }
                }
            }

            // The read happens after the lock, so an entry created by another thread is returned
            // as well.
            advertising = interstitialAdvert[instanceId]
        } catch (error: Exception) {
            MRGSLog.error("MRGSCustomAdapter#getInterstitialAdvert failed: $error")
            advertising = null
        }

        return advertising
    }

    /**
     * No caching: each call creates a new advert. A factory failure becomes null, and the caller
     * reports that as a load failure.
     */
    fun getRewardedVideoAdvert(): MRGSAdvert? {
        var advertising : MRGSAdvert?

        try {
            advertising = MRGSAdvertisingFactory.createMRGSAdvertising(true)
        } catch (error: Exception) {
            MRGSLog.error("MRGSCustomAdapter#getRewardedVideoAdvert failed: $error")
            advertising = null
        }

        return advertising
    }

    // Picks the store platform from the installer package, defaulting to Google Play.
    private fun tryGuessPlatform(context: Context): MRGSPlatform {
        // A null or unrecognized installer package falls through to the else branch.
        return when (context.packageManager.getInstallerPackageName(context.packageName)) {
            "com.amazon.venezia" -> MRGSPlatform.AMAZON
            "com.huawei.appmarket" -> MRGSPlatform.HUAWEI
            "com.sec.android.app.samsungapps" -> MRGSPlatform.SAMSUNG
            else -> MRGSPlatform.ANDROID
        }
    }
}
