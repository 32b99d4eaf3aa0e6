package com.braviria.internal

import android.app.ActivityManager
import android.webkit.JavascriptInterface
import com.braviria.BraviriaParams
import com.braviria.internal.identifier.IdProvider
import com.braviria.internal.logger.Logger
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

    @JavascriptInterface
    fun debug(msg: String, timestamp: Long) {
        // a non-positive timestamp means the caller did not provide one
        val time = if (timestamp <= 0L) System.currentTimeMillis() else timestamp
        val reporter = ErrorReporter.ADS
        if (LogWriter.isEnabled()) {
            LogWriter.log(reporter.tag, Logger.Level.DEBUG, reporter.format(formatDebugMessage(msg)), time)
        }
    }

    @JavascriptInterface
    fun getConfig(name: String): String? {
        val value = when (name) {
            "apiUrlPrefix" -> config.apiUrlPrefix()
            "apiHost" -> config.apiHost()
            "sessionTimeout" -> config.sessionTimeout()
            "eventsTemplateReadyTimeout" -> config.eventsTemplateReadyTimeout()
            "prefetchTimeout" -> config.prefetchTimeout()

            // remote config values
            "debugEnabled" -> config.debugEnabled()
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
                ErrorReporter.ADS.report { unknownConfigMessage(name) }
                null
            }
        }
        return value?.toString()
    }

    @JavascriptInterface
    fun getParameter(name: String): String? {
        val value: Any? = when (name) {
            // global app, platform and sdk parameters
            "idAppInstance" -> appInfo.installInstanceIdLazy.value
            "osName" -> "Android"
            "osLang" -> deviceInfo.language.value
            "osVersion" -> deviceInfo.osVersion.value
            "sdkVersionCode" -> 14
            "sdkVersion" -> "0.2.3"

            // app parameters
            "appLang" -> appInfo.languageLazy.value
            "appBundle" -> appInfo.packageNameLazy.value
            "appBuild" -> appInfo.versionCodeLazy.value
            "appVersion" -> appInfo.versionNameLazy.value
            "appInstallTimestamp" -> {
                val installTimestamp = appInfo.sharedPreferences.value.getLong("appInstallTimestamp", -1L)
                // stored in milliseconds, reported in seconds
                if (installTimestamp != -1L) installTimestamp / 1000 else installTimestamp
            }
            "appInstallerName" -> appInfo.installerNameLazy.value

            "appConsentString" -> params.getConsentString()
            "appGppConsentString" -> params.getGppConsentString()
            "appUsPrivacyConsentString" -> params.getUsPrivacyConsentString()
            "appTcfConsentString" -> params.getTcfConsentString()
            "appTcfGdprApplies" -> params.getTcfGdprApplies()
            "appGppSectionsApplies" -> params.getGppSectionsApplies()
            "appLatStatus" -> (deviceInfo.identifiers.registry.providers["deviceGaid"] as IdProvider?)?.isLimitAdTracking ?: true
            "appLatStatusHms" -> (deviceInfo.identifiers.registry.providers["deviceOaid"] as IdProvider?)?.isLimitAdTracking ?: true
            "appLatStatusAf" -> (deviceInfo.identifiers.registry.providers["deviceAfid"] as IdProvider?)?.isLimitAdTracking ?: true

            "appUserAge" -> userInfo.userAge
            "appUserGender" -> userInfo.userGender.id
            "appUserEmail" -> userInfo.userEmail
            "appIsAgeRestrictedUser" -> params.isAgeRestrictedUser()

            // custom user ids
            "idAppUser" -> userInfo.resolveUserId()
            "idAppUserMyGames" -> userInfo.getExternalUserId()

            // global session parameters
            "idSession" -> sessionManager.session.sessionId
            "sessionStart" -> sessionManager.session.sessionStart
            "lastAdTs" -> sessionManager.lastAdRevenue?.timestamp
            "lastAdPrice" -> sessionManager.lastAdRevenue?.value
            "lastAdPrecision" -> sessionManager.lastAdRevenue?.precision
            "lastAdNetworkName" -> sessionManager.lastAdRevenue?.adNetwork
            "lastAdCustomSdkNetworkName" -> sessionManager.lastAdRevenue?.customSdkNetworkName
            "sessionAdsShown" -> sessionManager.session.adsShown
            "sessionAdsMaxPrice" -> sessionManager.session.adsMaxPrice
            "sessionAdsAvgPrice" -> sessionManager.session.adsAvgPrice
            "sessionAdsErrors" -> sessionManager.session.adsErrors

            // device
            "deviceManufacturer" -> deviceInfo.manufacturer.value
            "deviceModel" -> deviceInfo.deviceModel.value
            "deviceCodename" -> deviceInfo.deviceCodeName.value
            "deviceAndroidId" -> params.getDeviceAndroidId()
            "deviceGaid" -> deviceInfo.identifiers.getLastAvailableId(IdProviderType.GAID)
            "deviceOaid" -> deviceInfo.identifiers.getLastAvailableId(IdProviderType.OAID)
            "deviceAfid" -> deviceInfo.identifiers.getLastAvailableId(IdProviderType.AFID)
            "deviceAsid" -> deviceInfo.identifiers.getLastAvailableId(IdProviderType.ASID)
            "deviceOdid" -> deviceInfo.identifiers.getLastAvailableId(IdProviderType.ODID)
            "deviceAmid" -> (deviceInfo.identifiers.registry.providers["deviceAmid"] as IdProvider?)?.getIdLast()
            "deviceImei" -> params.getDeviceImei()
            "deviceMrgsId" -> deviceInfo.params.getMrgsDeviceId()
                ?: deviceInfo.identifiers.getLastAvailableId(IdProviderType.MRGS_DEVICE_ID)
            "deviceMac" -> params.getDeviceMac()
            "deviceFreeRam" -> {
                val activityManager = deviceInfo.context.getSystemService(ActivityManager::class.java)
                if (activityManager != null) {
                    val memoryInfo = ActivityManager.MemoryInfo()
                    activityManager.getMemoryInfo(memoryInfo)
                    memoryInfo.availMem
                } else {
                    0L
                }
            }
            "deviceMaxRam" -> deviceInfo.maxRam.value
            "deviceFreeAppRam" -> {
                val runtime = Runtime.getRuntime()
                val usedMemory = runtime.totalMemory() - runtime.freeMemory()
                runtime.maxMemory() - usedMemory
            }
            "deviceScreenWidth" -> deviceInfo.screenWidth.value
            "deviceScreenHeight" -> deviceInfo.screenHeight.value
            "deviceScreenDensity" -> deviceInfo.screenDensity.value
            "deviceConnectionType" -> deviceInfo.getConnectionType()
            "deviceCellConnectionType" -> deviceInfo.getCellConnectionType()
            "deviceSystemVolume" -> deviceInfo.getDeviceSystemVolume()
            "deviceUiMode" -> deviceInfo.getDeviceUiMode()
            "deviceScreenOrientation" -> ScreenOrientation.fromResources(deviceInfo.context.resources).value
            "deviceHasTouchscreen" -> deviceInfo.hasTouchscreen.value
            "webviewEnabled" -> deviceInfo.isWebviewEnabled()
            "deviceIsRooted" -> deviceInfo.rooted.value
            "deviceUserAgent" -> deviceInfo.getUserAgent()
            "deviceOperatorName" -> deviceInfo.operatorName.value
            "deviceOperatorPlmn" -> deviceInfo.operatorPlmn.value
            "deviceCountryGms" -> deviceInfo.countryInfo.isoCountryCode
            "deviceHasAf" -> deviceInfo.identifiers.hasProvider(IdProviderType.AFID)
            "deviceHasGms" -> deviceInfo.identifiers.hasProvider(IdProviderType.GAID)
            "deviceHasHms" -> deviceInfo.identifiers.hasProvider(IdProviderType.OAID)
            "osTimezone" -> deviceInfo.timeZone.value

            // environment
            "envTcfConsentString" -> consentManager.sharedPreferences.value.getString("IABTCF_TCString", null)
                ?: consentManager.sharedPreferences.value.getString("IABConsent_ConsentString", null)
            "envTcfGdprApplies" -> consentManager.requiresGdprConsent()
            "envUsPrivacyConsentString" -> consentManager.sharedPreferences.value.getString("IABUSPrivacy_String", null)
            "envGppConsentString" -> consentManager.sharedPreferences.value.getString("IABGPP_HDR_GppString", null)
            "envGppSectionsApplies" -> consentManager.sharedPreferences.value.getString("IABGPP_GppSID", null)

            // tracking
            "tsLastServer" -> networkStatsProvider.sharedPreferences.value.getLong("tsLastServer", 0L)
            "tsLastClient" -> networkStatsProvider.sharedPreferences.value.getLong("tsLastClient", 0L)


            // mediation module parameters
            "mediationConsentString" -> mediationSettings.consentString
            "mediationUsPrivacyConsentString" -> mediationSettings.usPrivacyConsentString
            "mediationTcfGdprApplies" -> mediationSettings.tcfGdprApplies
            "mediationIsAgeRestrictedUser" -> mediationSettings.isAgeRestrictedUser
            else -> {
                ErrorReporter.ADS.report { unknownParameterMessage(name) }
                null
            }
        }
        return value?.toString()
    }

    @JavascriptInterface
    fun templateReady() {
        viewModel.sendEvent(JsReadyEvent())
    }

    @JavascriptInterface
    fun tap(x: Int, y: Int) {
        viewModel.sendEvent(JsResizeEvent(x, y))
    }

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

    @JavascriptInterface
    fun getSystemVolume(): Int {
        return viewModel.getVolumePercent()
    }

    private companion object {
        fun formatDebugMessage(msg: String?) = "[APTEnv] debug: $msg"
        fun unknownConfigMessage(name: String) = "APTEnv#getConfig unknown key: $name"
        fun unknownParameterMessage(name: String) = "APTEnv#getParameter unknown key: $name"
    }
}
