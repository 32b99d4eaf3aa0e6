/*
 * Exposes native environment data to JavaScript in a WebView through @JavascriptInterface methods,
 * drawing on the constructor's providers and on viewModel. getParameter and getConfig map a string
 * key to a value through a when and hand it back as a String, or null for unknown keys after
 * logging them. templateReady and failed volume reads push events into viewModel so the native
 * side learns of them, while debug forwards script messages to AptLogger. WebView runs these calls
 * on a background bridge thread, not the main thread, so anything they reach must tolerate being
 * called off the main thread.
 */
package com.braviria.internal

import android.app.Application
import android.content.Context
import android.media.AudioManager
import android.webkit.JavascriptInterface
import com.braviria.BraviriaParams
import com.braviria.internal.logger.Logger.Level
import org.json.JSONException
import org.json.JSONObject

internal class EnvJsBridge(
    val params: BraviriaParams,
    val config: AppConfig,
    val mediationSettings: MediationSettings,
    val appInfo: DeviceInfoProvider,
    val userInfo: UserIdResolver,
    val consentManager: GdprConsentChecker,
    val deviceInfo: DeviceInfo2,
    val networkStatsProvider: PreferencesHolder,
    val sessionManager: SessionManager
) : JsBridge("APTEnvAndroid", "APTEnv") {

    @JavascriptInterface
    fun templateReady() {
        // Called by the template script once it is ready, and forwards a JsSourcedEvent to the
        // view model.
        viewModel.dispatchEvent(JsSourcedEvent())
    }

    @JavascriptInterface
    fun debug(msg: String, timestamp: Long) {
        // Any timestamp at or below zero is replaced by the current wall-clock time in
        // milliseconds, so debug("x", 0) is logged at the moment of the call.
        val ts = if (timestamp <= 0L) System.currentTimeMillis() else timestamp
        val reporter = ErrorReporter.ADS
        val message: () -> String = { "__dbg__: $msg\n" }
        // The message is built and formatted only when AptLogger is enabled, so disabled logging
        // does no string work. The message has the __dbg__: prefix and ends in a newline.
        if (AptLogger.isEnabled()) {
            AptLogger.log(reporter.tag, Level.DEBUG, reporter.formatMessage(message()), ts)
        }
    }

    @JavascriptInterface
    fun getSystemVolume(): Int {
        return try {
            // Volume is the music stream's share of its maximum as a whole percent. The float
            // division keeps the fraction and toInt truncates it, so 7 of 15 gives 46.67 and then
            // 46.
            val audioService = viewModel.getApplication<Application>()
                .getSystemService(Context.AUDIO_SERVICE) as AudioManager
            (audioService.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() /
                    audioService.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100).toInt()
        } catch (exception: Exception) {
            // Any failure is wrapped, logged and sent to the view model as a runtime
            // NativeErrorEvent. The script still receives 100 rather than an exception.
            val error = WrappedException(exception)
            ErrorReporter.ADS.logError(error) { "Couldn't get system volume" }
            viewModel.dispatchEvent(NativeErrorEvent(error, ErrorKind.RUNTIME))
            100
        }
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun getScreenSafeAreas(): String {
        // Returns the view model's bounds as a JSON string with top, right, bottom and left keys,
        // and JSONException is declared because JSONObject.put declares it.
        return viewModel.bounds.let {
            JSONObject().apply {
                put("top", it.top)
                put("right", it.right)
                put("bottom", it.bottom)
                put("left", it.left)
            }.toString()
        }
    }

    /**
     * The trailing ?.toString() turns every value into text, whether string, number or boolean, so
     * true arrives as "true" and sdkVersionCode as "10", while a null source value stays null.
     * appInstallTimestamp is read from preferences in milliseconds and divided by 1000 to whole
     * seconds, so 5500 becomes 5, but the -1 default for a missing key passes through unchanged.
     * The appLatStatus keys default to true when there is no provider for that ID type.
     * envTcfConsentString falls back to IABConsent_ConsentString when IABTCF_TCString is absent.
     * deviceMrgsId falls back to the resolver when the MRGS provider has no ID.
     */
    @JavascriptInterface
    fun getParameter(name: String) = when (name) {
        "sdkVersion" -> "0.1.0"
        "sdkVersionCode" -> 10
        "appBundle" -> appInfo.packageName
        "appBuild" -> appInfo.appBuild
        "appVersion" -> appInfo.appVersion
        "appIsAgeRestrictedUser" -> params.isAgeRestrictedUser
        "appTcfGdprApplies" -> params.tcfGdprApplies
        "appTcfConsentString" -> params.tcfConsentString
        "appGppConsentString" -> params.gppConsentString
        "appGppSectionsApplies" -> params.gppSectionsApplies
        "appUsPrivacyConsentString" -> params.usPrivacyConsentString
        "appUserAge" -> userInfo.age
        "appUserGender" -> userInfo.gender.id
        "appUserEmail" -> userInfo.email
        "appConsentString" -> params.consentString
        "appInstallerName" -> appInfo.installerName
        "appInstallTimestamp" -> appInfo.prefsProvider.value
            .getLong("appInstallTimestamp", -1)
            .run { if (this != -1L) this / 1000 else this }
        "appLang" -> appInfo.appLang
        "idAppInstance" -> appInfo.idAppInstance
        "idAppUser" -> userInfo.idAppUser
        "idAppUserMyGames" -> userInfo.idAppUserMyGames
        "deviceMac" -> params.deviceMac
        "deviceManufacturer" -> deviceInfo.manufacturer
        "deviceModel" -> deviceInfo.deviceModel
        "deviceCodename" -> deviceInfo.deviceCodename
        "deviceAndroidId" -> params.deviceAndroidId
        "deviceGaid" -> deviceInfo.idResolver.resolveId(IdType.GAID)
        "appLatStatus" -> deviceInfo.idResolver.providers[IdType.GAID]?.isTrackingLimited ?: true
        "deviceOdid" -> deviceInfo.idResolver.resolveId(IdType.ODID)
        "deviceAsid" -> deviceInfo.idResolver.resolveId(IdType.ASID)
        "deviceHasGms" -> deviceInfo.idResolver.isAvailable(IdType.GAID)
        "appLatStatusHms" -> deviceInfo.idResolver.providers[IdType.OAID]?.isTrackingLimited ?: true
        "deviceOaid" -> deviceInfo.idResolver.resolveId(IdType.OAID)
        "deviceHasHms" -> deviceInfo.idResolver.isAvailable(IdType.OAID)
        "appLatStatusAf" -> deviceInfo.idResolver.providers[IdType.AFID]?.isTrackingLimited ?: true
        "deviceAfid" -> deviceInfo.idResolver.resolveId(IdType.AFID)
        "deviceHasAf" -> deviceInfo.idResolver.isAvailable(IdType.AFID)
        "deviceIsRooted" -> deviceInfo.isRooted
        "osName" -> "Android"
        "osVersion" -> deviceInfo.osVersion
        "osLang" -> deviceInfo.osLang
        "osTimezone" -> deviceInfo.osTimezone
        "envTcfGdprApplies" -> consentManager.isGdprApplicable()
        "envTcfConsentString" -> consentManager.prefsProvider.value
            .run { getString("IABTCF_TCString", null) ?: getString("IABConsent_ConsentString", null) }
        "envGppSectionsApplies" -> consentManager.prefsProvider.value
            .getString("IABGPP_GppSID", null)
        "evnGppConsentString" -> consentManager.prefsProvider.value
            .getString("IABGPP_HDR_GppString", null)
        "evnUsPrivacyConsentString" -> consentManager.prefsProvider.value
            .getString("IABUSPrivacy_String", null)
        "deviceOperatorName" -> deviceInfo.operatorName
        "deviceMrgsId" -> deviceInfo.mrgsProvider.mrgsDeviceId ?: deviceInfo.idResolver.resolveId(IdType.MRGS_DEVICE_ID)
        "deviceImei" -> params.deviceImei
        "deviceOperatorPlmn" -> deviceInfo.operatorPlmn
        "mediationTcfGdprApplies" -> mediationSettings.tcfGdprApplies
        "mediationConsentString" -> mediationSettings.consentString
        "mediationUsPrivacyConsentString" -> mediationSettings.usPrivacyConsentString
        "mediationIsAgeRestrictedUser" -> mediationSettings.isAgeRestrictedUser
        "deviceUserAgent" -> deviceInfo.deviceUserAgent
        "deviceUiMode" -> deviceInfo.deviceUiMode
        "deviceSystemVolume" -> deviceInfo.deviceSystemVolume
        "deviceCellConnectionType" -> deviceInfo.cellConnectionType
        "deviceConnectionType" -> deviceInfo.connectionType
        "sessionStart" -> sessionManager.currentSession.sessionStart
        "idSession" -> sessionManager.currentSession.idSession
        "sessionAdsShown" -> sessionManager.currentSession.sessionAdsShown
        "sessionAdsErrors" -> sessionManager.currentSession.sessionAdsErrors
        "sessionAdsMaxPrice" -> sessionManager.currentSession.sessionAdsMaxPrice
        "sessionAdsAvgPrice" -> sessionManager.currentSession.sessionAdsAvgPrice
        "deviceScreenWidth" -> deviceInfo.screenWidth
        "deviceScreenHeight" -> deviceInfo.screenHeight
        "deviceScreenDensity" -> deviceInfo.screenDensity.toFloat()
        "deviceHasTouchscreen" -> deviceInfo.hasTouchscreen
        "deviceScreenOrientation" -> ScreenOrientation.fromResources(deviceInfo.context.resources).value
        "webviewEnabled" -> deviceInfo.webviewEnabled
        "tsLastServer" -> networkStatsProvider.prefsProvider.value.getLong("tsLastServer", 0L)
        "tsLastClient" -> networkStatsProvider.prefsProvider.value.getLong("tsLastClient", 0L)
        "lastAdTs" -> sessionManager.sessionStats?.timestampMillis
        "lastAdPrice" -> sessionManager.sessionStats?.value
        "lastAdPrecision" -> sessionManager.sessionStats?.precision
        "lastAdNetworkName" -> sessionManager.sessionStats?.networkName
        "lastAdCustomSdkNetworkName" -> sessionManager.sessionStats?.customSdkNetworkName
        else -> ErrorReporter.ADS.run {
            // Unknown keys are logged through the ADS reporter and yield null, which the safe call
            // passes to the script as null instead of the text "null".
            log { "Unknown key in getParameter: $name" }
            null
        }
    }?.toString()

    /**
     * Works like getParameter, and each remote-config key falls back to a built-in default when
     * config.remote is null or lacks the value. With no remote config, prefetchFileRequestRetries
     * returns "2" and eventsTemplateReadyTimeout returns "5000".
     */
    @JavascriptInterface
    fun getConfig(name: String) = when (name) {
        "apiHost" -> config.apiHost
        "apiUrlPrefix" -> config.apiUrlPrefix
        "prefetchTimeout" -> config.prefetchTimeout
        "sessionTimeout" -> config.sessionTimeout
        "debugEnabled" -> config.debugEnabled
        "debugRemoteEnabled" -> config.remote?.debugRemoteEnabled ?: false
        "prefetchFileRequestTimeout" -> config.remote?.prefetchFileRequestTimeout ?: 60000L
        "prefetchFileRequestRetries" -> config.remote?.prefetchFileRequestRetries ?: 2
        "adCacheFileRequestTimeout" -> config.remote?.adCacheFileRequestTimeout ?: 120000L
        "adCacheFileRequestRetries" -> config.remote?.adCacheFileRequestRetries ?: 4
        "backgroundUrlTimeout" -> config.remote?.backgroundUrlTimeout ?: 60000L
        "eventsTimeout" -> config.remote?.eventsTimeout ?: 60000L
        "eventsMaxRetries" -> config.remote?.eventsMaxRetries ?: 100
        "eventsRetryTimeout" -> config.remote?.eventsRetryTimeout ?: 120000L
        "eventsErrorServerCallEnabled" -> config.remote?.eventsErrorServerCallEnabled ?: false
        "eventsIsViewEnabled" -> config.remote?.eventsIsViewEnabled ?: false
        "eventsBackgroundUrlErrorsEnabled" -> config.remote?.eventsBackgroundUrlErrorsEnabled ?: false
        "eventsTemplateReadyTimeout" -> config.remote?.eventsTemplateReadyTimeout ?: 5000L
        else -> ErrorReporter.ADS.run {
            // An unrecognised config name is logged and returned as null rather than a default.
            log { "Unknown key in getConfig: $name" }
            null
        }
    }?.toString()
}
