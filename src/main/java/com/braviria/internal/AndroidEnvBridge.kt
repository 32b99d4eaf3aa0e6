/*
 * Answers lookups from web-view JavaScript with values drawn from SDK configuration, app and
 * device info, consent storage, user data, session statistics and mediation settings, and forwards
 * template and tap events to the slot's view model. getConfig and getParameter both map a key
 * through a when expression to a value of any type, then return its toString(). As a result,
 * numbers and booleans reach JavaScript as text, and an unknown key or an absent value reaches it
 * as null. Unknown keys are also reported through the ads error reporter. The remaining methods
 * read from or signal through the inherited viewModel.
 */
package com.braviria.internal

import android.app.ActivityManager
import android.webkit.JavascriptInterface
import com.braviria.BraviriaParams
import com.braviria.internal.logger.Level
import org.json.JSONObject

/**
 * Provide `APTEnvAndroid` object for cross-language calls from JavaScript code
 */
internal class AndroidEnvBridge(
    private val params: BraviriaParams,
    private val config: AppConfig,
    private val mediationSettings: MediationSettings,
    private val appInfo: DeviceInfo2,
    private val userInfo: UserIdResolver,
    private val consentManager: GdprConsentChecker,
    private val deviceInfo: DeviceInfo3,
    private val networkStatsProvider: PreferencesHolder,
    private val sessionManager: SessionManager2
) : ContentSlot("APTEnvAndroid", "APTEnv") {

    /**
     * Writes a debug-level log line on behalf of JavaScript, passing the script's own timestamp
     * through to the log entry.
     */
    @JavascriptInterface
    fun debug(msg: String, timestamp: Long) {
        // a non-positive timestamp means the caller did not provide one
        val time = if (timestamp <= 0L) System.currentTimeMillis() else timestamp
        val reporter = ErrorReporter.ADS
        // The check skips building the message when logging is off; the text gets a prefix first,
        // so a message of x becomes "[APTEnv] debug: x" before the reporter formats it with its
        // tag.
        if (CompositeLogger.isEnabled) {
            CompositeLogger.log(reporter.tag, Level.DEBUG, reporter.format(formatDebugMessage(msg)), time)
        }
    }

    /**
     * Returns configuration values as strings, preferring remote-config entries and falling back
     * to built-in defaults when the remote config or a single entry is null; with no remote
     * config, for example, eventsTimeout yields "60000" and eventsMaxRetries yields "100".
     */
    @JavascriptInterface
    fun getConfig(name: String): String? {
        val value = when (name) {
            "apiUrlPrefix" -> config.getApiUrlPrefix()
            "apiHost" -> config.getApiHost()
            "sessionTimeout" -> config.getSessionTimeout()
            "eventsTemplateReadyTimeout" -> config.remoteConfig?.eventsTemplateReadyTimeout?.value ?: 5000L
            "prefetchTimeout" -> config.getPrefetchTimeout()

            // remote config values
            "debugEnabled" -> config.isDebugEnabled()
            "debugRemoteEnabled" -> config.remoteConfig?.debugRemoteEnabled?.value ?: false

            "eventsBackgroundUrlErrorsEnabled" -> config.remoteConfig?.eventsBackgroundUrlErrorsEnabled?.value
                ?: false
            "eventsIsViewEnabled" -> config.remoteConfig?.eventsIsViewEnabled?.value ?: false
            "eventsErrorServerCallEnabled" -> config.remoteConfig?.eventsErrorServerCallEnabled?.value ?: false

            "eventsTimeout" -> config.remoteConfig?.eventsTimeout?.value ?: 60000L
            "eventsRetryTimeout" -> config.remoteConfig?.eventsRetryTimeout?.value ?: 120000L
            "eventsMaxRetries" -> config.remoteConfig?.eventsMaxRetries?.value ?: 100

            "backgroundUrlTimeout" -> config.remoteConfig?.backgroundUrlTimeout?.value ?: 60000L

            "prefetchFileRequestTimeout" -> config.remoteConfig?.prefetchFileRequestTimeout?.value ?: 60000L
            "prefetchFileRequestRetries" -> config.remoteConfig?.prefetchFileRequestRetries?.value ?: 2

            "adCacheFileRequestTimeout" -> config.remoteConfig?.adCacheFileRequestTimeout?.value ?: 120000L
            "adCacheFileRequestRetries" -> config.remoteConfig?.adCacheFileRequestRetries?.value ?: 4

            else -> {
                // An unrecognised key is reported and mapped to null, which the final conversion
                // keeps as null rather than the text "null".
                ErrorReporter.ADS.report { unknownConfigMessage(name) }
                null
            }
        }
        // Numeric and boolean results become text such as "5000" or "false"; a null value stays
        // null.
        return value?.toString()
    }

    /**
     * Returns one named environment value as a string for JavaScript, covering app, user, session,
     * device, consent, tracking and mediation data; values that are read from the system inside
     * this method, such as free RAM, are measured at the moment of the call.
     */
    @JavascriptInterface
    fun getParameter(name: String): String? {
        // Limited-ad-tracking flags default to true when the matching id provider is absent. The
        // older TCF consent key is read only when the newer one is null. Stored tracking
        // timestamps default to 0. The fields taken from lastAdRevenue yield null when it is null.
        // sdkVersionCode and sdkVersion are fixed literals.
        val value: Any? = when (name) {
            // global app, platform and sdk parameters
            "idAppInstance" -> appInfo.installInstanceIdLazy.value
            "osName" -> "Android"
            "osLang" -> deviceInfo.language
            "osVersion" -> deviceInfo.osVersion
            "sdkVersionCode" -> 14
            "sdkVersion" -> "0.2.3"

            // app parameters
            "appLang" -> appInfo.languageLazy.value
            "appBundle" -> appInfo.packageNameLazy.value
            "appBuild" -> appInfo.versionCodeLazy.value
            "appVersion" -> appInfo.versionNameLazy.value
            "appInstallTimestamp" -> {
                // -1 marks a missing stored value and is passed through unchanged; any other value
                // is converted from milliseconds to whole seconds, so 5,999 ms reports as 5.
                val installTimestamp = appInfo.prefs.value.getLong("appInstallTimestamp", -1L)
                // stored in milliseconds, reported in seconds
                if (installTimestamp != -1L) installTimestamp / 1000 else installTimestamp
            }
            "appInstallerName" -> appInfo.installerNameLazy.value

            "appConsentString" -> params.consentString
            "appGppConsentString" -> params.gppConsentString
            "appUsPrivacyConsentString" -> params.usPrivacyConsentString
            "appTcfConsentString" -> params.tcfConsentString
            "appTcfGdprApplies" -> params.tcfGdprApplies
            "appGppSectionsApplies" -> params.gppSectionsApplies
            "appLatStatus" -> deviceInfo.idProviders.providers["deviceGaid"]?.isLimitAdTracking ?: true
            "appLatStatusHms" -> deviceInfo.idProviders.providers["deviceOaid"]?.isLimitAdTracking ?: true
            "appLatStatusAf" -> deviceInfo.idProviders.providers["deviceAfid"]?.isLimitAdTracking ?: true

            "appUserAge" -> userInfo.userAge
            "appUserGender" -> userInfo.userGender.id
            "appUserEmail" -> userInfo.userEmail
            "appIsAgeRestrictedUser" -> params.isAgeRestrictedUser

            // custom user ids
            "idAppUser" -> userInfo.resolveUserId()
            "idAppUserMyGames" -> userInfo.myGamesUserId()

            // global session parameters
            "idSession" -> sessionManager.session.id
            "sessionStart" -> sessionManager.session.startTimestamp
            "lastAdTs" -> sessionManager.lastAdRevenue?.timestamp
            "lastAdPrice" -> sessionManager.lastAdRevenue?.revenue
            "lastAdPrecision" -> sessionManager.lastAdRevenue?.precision
            "lastAdNetworkName" -> sessionManager.lastAdRevenue?.adNetwork
            "lastAdCustomSdkNetworkName" -> sessionManager.lastAdRevenue?.customSdkNetworkName
            "sessionAdsShown" -> sessionManager.session.adsShown
            "sessionAdsMaxPrice" -> sessionManager.session.adsMaxPrice
            "sessionAdsAvgPrice" -> sessionManager.session.adsAvgPrice
            "sessionAdsErrors" -> sessionManager.session.adsErrors

            // device
            "deviceManufacturer" -> deviceInfo.manufacturer
            "deviceModel" -> deviceInfo.deviceModel
            "deviceCodename" -> deviceInfo.deviceCodeName
            "deviceAndroidId" -> params.deviceAndroidId
            "deviceGaid" -> deviceInfo.idProviders.getLastId(IdType.GAID)
            "deviceOaid" -> deviceInfo.idProviders.getLastId(IdType.OAID)
            "deviceAfid" -> deviceInfo.idProviders.getLastId(IdType.AFID)
            "deviceAsid" -> deviceInfo.idProviders.getLastId(IdType.ASID)
            "deviceOdid" -> deviceInfo.idProviders.getLastId(IdType.ODID)
            "deviceAmid" -> deviceInfo.idProviders.providers["deviceAmid"]?.getIdLast()
            "deviceImei" -> params.deviceImei
            "deviceMrgsId" -> deviceInfo.params.mrgsDeviceId
                ?: deviceInfo.idProviders.getLastId(IdType.MRGS_DEVICE_ID)
            "deviceMac" -> params.deviceMac
            "deviceFreeRam" -> {
                // When getSystemService returns null, free system RAM is reported as 0; otherwise
                // getMemoryInfo fills the MemoryInfo, and availMem is the system's available
                // memory in bytes.
                val activityManager = deviceInfo.context.getSystemService(ActivityManager::class.java)
                if (activityManager != null) {
                    val memoryInfo = ActivityManager.MemoryInfo()
                    activityManager.getMemoryInfo(memoryInfo)
                    memoryInfo.availMem
                } else {
                    0L
                }
            }
            "deviceMaxRam" -> deviceInfo.totalMemory
            "deviceFreeAppRam" -> {
                // Heap headroom for this process: the maximum heap minus what is in use, where use
                // is the allocated heap less its free part. With a 256 MB maximum, 64 MB allocated
                // and 16 MB free, use is 48 MB and the result is 208 MB, given in bytes.
                val runtime = Runtime.getRuntime()
                val usedMemory = runtime.totalMemory() - runtime.freeMemory()
                runtime.maxMemory() - usedMemory
            }
            "deviceScreenWidth" -> deviceInfo.screenWidth
            "deviceScreenHeight" -> deviceInfo.screenHeight
            "deviceScreenDensity" -> deviceInfo.displayDensity
            "deviceConnectionType" -> deviceInfo.getConnectivityType()
            "deviceCellConnectionType" -> deviceInfo.getConnectionType()
            "deviceSystemVolume" -> deviceInfo.getVolumePercent()
            "deviceUiMode" -> deviceInfo.getUiMode()
            "deviceScreenOrientation" -> deviceInfo.context.resources.orientation.value
            "deviceHasTouchscreen" -> deviceInfo.hasTouchscreen
            "webviewEnabled" -> deviceInfo.isWebViewAvailable()
            "deviceIsRooted" -> deviceInfo.isRooted
            "deviceUserAgent" -> deviceInfo.getUserAgent()
            "deviceOperatorName" -> deviceInfo.operatorName
            "deviceOperatorPlmn" -> deviceInfo.operatorPlmn
            "deviceCountryGms" -> deviceInfo.googleStore.cachedCountryCode
            "deviceHasAf" -> deviceInfo.idProviders.isAvailable(IdType.AFID)
            "deviceHasGms" -> deviceInfo.idProviders.isAvailable(IdType.GAID)
            "deviceHasHms" -> deviceInfo.idProviders.isAvailable(IdType.OAID)
            "osTimezone" -> deviceInfo.timeZoneOffset

            // environment
            "envTcfConsentString" -> consentManager.prefsProvider.value.getString("IABTCF_TCString", null)
                ?: consentManager.prefsProvider.value.getString("IABConsent_ConsentString", null)
            "envTcfGdprApplies" -> consentManager.requiresGdprConsent()
            "envUsPrivacyConsentString" -> consentManager.prefsProvider.value.getString("IABUSPrivacy_String", null)
            "envGppConsentString" -> consentManager.prefsProvider.value.getString("IABGPP_HDR_GppString", null)
            "envGppSectionsApplies" -> consentManager.prefsProvider.value.getString("IABGPP_GppSID", null)

            // tracking
            "tsLastServer" -> networkStatsProvider.prefsProvider.value.getLong("tsLastServer", 0L)
            "tsLastClient" -> networkStatsProvider.prefsProvider.value.getLong("tsLastClient", 0L)


            // mediation module parameters
            "mediationConsentString" -> mediationSettings.consentString
            "mediationUsPrivacyConsentString" -> mediationSettings.usPrivacyConsentString
            "mediationTcfGdprApplies" -> mediationSettings.tcfGdprApplies
            "mediationIsAgeRestrictedUser" -> mediationSettings.isAgeRestrictedUser
            else -> {
                // Unknown parameter keys get the same handling as unknown config keys: they are
                // reported, then null is returned.
                ErrorReporter.ADS.report { unknownParameterMessage(name) }
                null
            }
        }
        return value?.toString()
    }

    /**
     * Forwards the script's template-ready call to the view model as an event.
     */
    @JavascriptInterface
    fun templateReady() {
        viewModel.sendEvent(JsSourcedEvent())
    }

    /**
     * Passes the tap coordinates from the script to the view model without any conversion.
     */
    @JavascriptInterface
    fun tap(x: Int, y: Int) {
        viewModel.sendEvent(JsTapEvent(x, y))
    }

    /**
     * Serialises the view model's current safe-area bounds into a JSON object string with top,
     * right, bottom and left keys.
     */
    @JavascriptInterface
    fun getScreenSafeAreas(): String {
        val jsonSafeRect = JSONObject()
        val screenSafeArea = viewModel.bounds
        jsonSafeRect.put("top", screenSafeArea.top)
        jsonSafeRect.put("right", screenSafeArea.right)
        jsonSafeRect.put("bottom", screenSafeArea.bottom)
        jsonSafeRect.put("left", screenSafeArea.left)
        return jsonSafeRect.toString()
    }

    /**
     * Returns the volume percent held by the view model as a plain Int, whereas getParameter
     * returns deviceSystemVolume as a string taken from device info.
     */
    @JavascriptInterface
    fun getSystemVolume(): Int {
        return viewModel.volumePercent
    }

    /**
     * Each text carries the bridge prefix and the method or key involved; an unknown config key
     * foo, for example, gives "APTEnv#getConfig unknown key: foo".
     */
    private companion object {
        fun formatDebugMessage(msg: String?) = "[APTEnv] debug: $msg"
        fun unknownConfigMessage(name: String) = "APTEnv#getConfig unknown key: $name"
        fun unknownParameterMessage(name: String) = "APTEnv#getParameter unknown key: $name"
    }
}
