/*
 * Stand-in for the AppLovin SDK (with MAX). Its registry build is served, but it cannot load an ad
 * without AppLovin's servers, and its packages hold classes that the project's own files
 * (com.applovin.impl, com.applovin.exoplayer2) name again; so this stand-in gives the members
 * that the adapters call. Ads are test ads (standin.ads.TestAd): a load succeeds for a non-empty
 * zone or ad unit id and fails for an empty one; show reports displayed, click on a tap, reward
 * (rewarded), hidden; revenue is paid at display.
 */
package com.applovin.sdk

import android.content.Context
import standin.ads.TestAd

class AppLovinSdk private constructor(val context: Context) {
    val settings = AppLovinSdkSettings()
    val eventService = AppLovinEventService()
    val adService = AppLovinAdService()
    var sdkKey: String = ""
        private set
    var isInitialized = false
        private set
    var configuration: AppLovinSdkConfiguration? = null
        private set

    fun interface SdkInitializationListener {
        fun onSdkInitialized(configuration: AppLovinSdkConfiguration)
    }

    fun initialize(configuration: AppLovinSdkInitializationConfiguration, listener: SdkInitializationListener?) {
        sdkKey = configuration.sdkKey
        TestAd.post {
            isInitialized = true
            val done = AppLovinSdkConfiguration(configuration.sdkKey, configuration.mediationProvider)
            this.configuration = done
            listener?.onSdkInitialized(done)
        }
    }

    companion object {
        private var instance: AppLovinSdk? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AppLovinSdk =
            instance ?: AppLovinSdk(context.applicationContext ?: context).also { instance = it }

        /** The context that ads made without one (views, MAX ads) use. */
        internal fun context(): Context? = instance?.context
    }
}

class AppLovinSdkConfiguration(val sdkKey: String, val mediationProvider: String?) {
    override fun toString() = "AppLovinSdkConfiguration(sdkKey=$sdkKey, mediationProvider=$mediationProvider)"
}

class AppLovinSdkInitializationConfiguration private constructor(
    val sdkKey: String,
    val mediationProvider: String?,
    val pluginVersion: String?,
    val adUnitIds: List<String>,
    val testDeviceAdvertisingIds: List<String>,
) {
    class Builder internal constructor(private val sdkKey: String) {
        private var mediationProvider: String? = null
        private var pluginVersion: String? = null
        private var adUnitIds: List<String> = emptyList()
        private var testDeviceIds: List<String> = emptyList()
        fun setMediationProvider(provider: String?) = apply { mediationProvider = provider }
        fun setPluginVersion(version: String) = apply { pluginVersion = version }
        fun setAdUnitIds(ids: List<String>) = apply { adUnitIds = ids }
        fun setTestDeviceAdvertisingIds(ids: List<String>) = apply { testDeviceIds = ids }
        fun build() = AppLovinSdkInitializationConfiguration(sdkKey, mediationProvider, pluginVersion, adUnitIds, testDeviceIds)
    }

    companion object {
        @JvmStatic
        fun builder(sdkKey: String) = Builder(sdkKey)

        @JvmStatic
        fun builder(sdkKey: String, context: Context) = Builder(sdkKey)
    }
}

class AppLovinSdkSettings {
    private val extraParameters = HashMap<String, String?>()
    var isVerboseLoggingEnabled = false
        private set
    var isMuted = false
    var userIdentifier: String? = null
    var isCreativeDebuggerEnabled = true
        private set
    var shouldFailAdDisplayIfDontKeepActivitiesIsEnabled = true
        private set

    fun setVerboseLogging(enabled: Boolean) {
        isVerboseLoggingEnabled = enabled
    }

    fun setCreativeDebuggerEnabled(enabled: Boolean) {
        isCreativeDebuggerEnabled = enabled
    }

    fun setShouldFailAdDisplayIfDontKeepActivitiesIsEnabled(enabled: Boolean) {
        shouldFailAdDisplayIfDontKeepActivitiesIsEnabled = enabled
    }

    fun setExtraParameter(key: String, value: String?) {
        extraParameters[key] = value
    }

    fun getExtraParameters(): Map<String, String?> = extraParameters
}

class AppLovinAdService {
    fun loadNextAdForZoneId(zoneId: String?, listener: AppLovinAdLoadListener?) =
        com.applovin.adview.loadZone(zoneId, AppLovinAdSize.INTERSTITIAL, listener)
}

class AppLovinEventService {
    val tracked = ArrayList<Pair<String, Map<String, String>>>()

    fun trackEvent(name: String) = trackEvent(name, emptyMap())

    fun trackEvent(name: String, parameters: Map<String, String>) {
        tracked += name to parameters
    }
}

object AppLovinPrivacySettings {
    var hasUserConsent: Boolean? = null
        private set
    var isDoNotSell: Boolean? = null
        private set

    @JvmStatic
    fun setHasUserConsent(consent: Boolean, context: Context) {
        hasUserConsent = consent
    }

    @JvmStatic
    fun setDoNotSell(doNotSell: Boolean, context: Context) {
        isDoNotSell = doNotSell
    }
}

object AppLovinSdkUtils {
    class Size(val width: Int, val height: Int)

    @JvmStatic
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}

class AppLovinAdSize private constructor(val width: Int, val height: Int, val label: String) {
    override fun toString() = label

    companion object {
        @JvmField val BANNER = AppLovinAdSize(320, 50, "BANNER")
        @JvmField val LEADER = AppLovinAdSize(728, 90, "LEADER")
        @JvmField val MREC = AppLovinAdSize(300, 250, "MREC")
        @JvmField val INTERSTITIAL = AppLovinAdSize(-1, -1, "INTER")
    }
}

/** A loaded ad of the AppLovin (non-MAX) API. */
interface AppLovinAd {
    val size: AppLovinAdSize
    val zoneId: String?
    val adIdNumber: Long
    val isVideoAd: Boolean
}

interface AppLovinAdLoadListener {
    fun adReceived(ad: AppLovinAd)
    fun failedToReceiveAd(errorCode: Int)
}

interface AppLovinAdDisplayListener {
    fun adDisplayed(ad: AppLovinAd)
    fun adHidden(ad: AppLovinAd)
}

fun interface AppLovinAdClickListener {
    fun adClicked(ad: AppLovinAd)
}

interface AppLovinAdVideoPlaybackListener {
    fun videoPlaybackBegan(ad: AppLovinAd)
    fun videoPlaybackEnded(ad: AppLovinAd, percentViewed: Double, fullyWatched: Boolean)
}

interface AppLovinAdRewardListener {
    fun userRewardVerified(ad: AppLovinAd, response: MutableMap<String, String>)
    fun userOverQuota(ad: AppLovinAd, response: MutableMap<String, String>)
    fun userRewardRejected(ad: AppLovinAd, response: MutableMap<String, String>)
    fun validationRequestFailed(ad: AppLovinAd, errorCode: Int)
}

object AppLovinErrorCodes {
    const val NO_FILL = 204
    const val UNSPECIFIED_ERROR = -1
}
