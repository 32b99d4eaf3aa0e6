package com.braviria.internal

import com.braviria.BraviriaParams
import kotlinx.coroutines.withContext

/**
 * Collects SDK, app, device, consent, session, last ad and identifier
 * information into a map and uses it to configure envelopes.
 *
 * @property appKey Application key.
 * @property params SDK initialization parameters.
 * @property appInfo Provides application details.
 * @property deviceInfo Provides device details and identifiers.
 * @property consentManager Reads consent strings.
 * @property sessionProvider Provider of the current session.
 * @property lasKnownImpression Provider of the most recent ad impression.
 * @property networkStatsProvider Provides the last server and client timestamps.
 */
internal class RequestPayloadBuilder(
    private val appKey: String,
    private val config: AppConfig,
    private val params: BraviriaParams,
    private val mediationSettings: MediationSettings,
    private val appInfo: DeviceInfoProvider,
    private val deviceInfo: DeviceInfo2,
    private val userInfo: UserIdResolver,
    private val consentManager: GdprConsentChecker,
    private val sessionProvider: ValueProvider,
    private val lasKnownImpression: ValueProvider,
    private val networkStatsProvider: PreferencesHolder,
) {
    /**
     * Envelopes with a custom url are returned unchanged; otherwise a new envelope is
     * built from the payload and the MRGS device id.
     */
    suspend fun configure(callsite: ServerMessage) = callsite.urlSourceType.let {
        // Custom-url envelopes skip payload building, so no device, consent or id data is
        // collected for them.
        if (it == RequestSource.CUSTOM_URL) {
            callsite
        } else {
            val json: Map<String, Any?> = buildPayload()
            val mrgsDeviceId = deviceInfo.params.mrgsDeviceId
            // A configured MRGS device id takes precedence and always reports limit-ad-tracking as
            // false. The resolver is queried only when no id is configured.
            val id: IdInfo? = if (mrgsDeviceId != null) {
                IdInfo(mrgsDeviceId, false)
            } else {
                deviceInfo.idResolver.resolve(IdType.MRGS_DEVICE_ID)
            }
            val block = EnvelopePayloadBlock(this@RequestPayloadBuilder, json, id)
            // The builder starts from the incoming envelope. The block then applies the payload
            // and id before a new ServerMessage is built from it.
            val builder = NetworkRequest2(callsite)
            block(builder)
            ServerMessage(builder)
        }
    }

    /** Collects the payload values. */
    suspend fun buildPayload() = mutableMapOf<String, Any?>().apply {
        // SDK Information
        put("sdkVersion", "0.1.0")
        put("sdkVersionCode", 10)

        // Application Information
        put("appBundle", appInfo.appBundle())
        put("appInstallerName", appInfo.appInstallerName())
        put("idAppInstance", appInfo.appInstanceId())
        // -1 marks a missing install time and is sent unchanged. Other values are truncated to
        // whole seconds, e.g. 1700000000123 ms becomes 1700000000.
        val install = appInfo.preferences.value.getLong("appInstallTimestamp", -1L)
        // Stored in milliseconds, sent in seconds
        put("appInstallTimestamp", if (install != -1L) install / 1000 else install)
        put("appVersion", appInfo.appVersion())
        put("appBuild", appInfo.appBuild())
        put("appLang", appInfo.appLanguage())

        // Device Information
        put("deviceModel", deviceInfo.deviceModel())
        put("deviceManufacturer", deviceInfo.deviceManufacturer())
        put("deviceCodename", deviceInfo.deviceCodename())
        put("deviceScreenHeight", deviceInfo.screenHeight())
        put("deviceScreenWidth", deviceInfo.screenWidth())
        put("deviceHasTouchscreen", deviceInfo.hasTouchScreen())
        put("deviceScreenDensity", deviceInfo.screenDensity().toFloat())
        put("deviceSystemVolume", deviceInfo.volume())
        put("osName", "Android")
        put("deviceIsRooted", deviceInfo.isRooted())
        put("deviceUserAgent", deviceInfo.userAgent())
        put("deviceOperatorName", deviceInfo.operatorName())
        put("deviceOperatorPlmn", deviceInfo.operatorPlmn())
        put("osVersion", deviceInfo.osVersion())
        put("osLang", deviceInfo.osLang())
        put("osTimezone", deviceInfo.osTimezone())
        put("deviceScreenOrientation", deviceInfo.context.resources.orientation.orientation)
        put("deviceConnectionType", deviceInfo.connectionType())
        put("deviceCellConnectionType", deviceInfo.cellConnectionType())
        put("deviceUiMode", deviceInfo.uiMode())
        put("webviewEnabled", deviceInfo.webviewEnabled())

        // Consent information
        put("evnTcfGdprApplies", consentManager.isGdprApplicable())
        val prefs = consentManager.prefsProvider.value
        // The TCF v2 string wins, and the older IABConsent key is read only when it is absent.
        // Missing consent values are sent as empty strings, so these keys are always present.
        val consentInfo = prefs.getString("IABTCF_TCString", null)
            ?: prefs.getString("IABConsent_ConsentString", null)
        put("evnTcfConsentString", consentInfo ?: "")
        val gppSectionId = prefs.getString("IABGPP_GppSID", null)
        put("envGppSectionsApplies", gppSectionId ?: "")
        val usp = prefs.getString("IABUSPrivacy_String", null)
        put("envUsPrivacyConsentString", usp ?: "")
        val gppString = prefs.getString("IABGPP_HDR_GppString", null)
        put("evnGppConsentString", gppString ?: "")

        // Session & ads-shown info
        val session = sessionProvider.provide() as Session
        put("idSession", session.id)
        put("sessionStart", session.startTimestamp)
        put("sessionAdsShown", session.adsShown)
        put("sessionAdsErrors", session.adsErrors)
        put("sessionAdsMaxPrice", session.adsMaxPrice)
        put("sessionAdsAvgPrice", session.adsAvgPrice)

        // Last ad impression info
        val lastAd = lasKnownImpression.provide() as AdRevenueData?
        if (lastAd != null) {
            put("lastAdPrice", lastAd.value)
            put("lastAdPrecision", lastAd.precision ?: "")
            put("lastAdNetworkName", lastAd.networkName ?: "")
            put("lastAdCustomSdkNetworkName", lastAd.customSdkNetworkName ?: "")
            put("lastAdTs", lastAd.timestampMillis)
        }

        // Server and client timestamps
        put(
            "tsLastServer",
            withContext(AppExecutors.ioDispatcher.value, LastServerTimestampLambda(networkStatsProvider)),
        )
        // Both timestamps are read on the IO dispatcher, and the payload waits for each read in
        // turn.
        put(
            "tsLastClient",
            withContext(AppExecutors.ioDispatcher.value, SendClientTimestamp(networkStatsProvider)),
        )

        // IDs based on provider availability
        val gmsSupported = deviceInfo.idResolver.isSupported(IdType.GAID)
        // The deviceHas flags are always sent. Id keys appear only when the provider is supported
        // and the id resolves.
        put("deviceHasGms", gmsSupported)
        if (gmsSupported) {
            val gaid = deviceInfo.idResolver.resolve(IdType.GAID)
            if (gaid != null) {
                put("deviceGaid", gaid.id)
                // The limit-ad-tracking flag is sent only alongside a resolved GAID. ASID is
                // resolved whether or not GAID resolved.
                put("appLatStatus", gaid.isLimitAdTracking)
            }
            val asid = deviceInfo.idResolver.resolve(IdType.ASID)
            if (asid != null) {
                put("deviceAsid", asid.id)
            }
        }

        val hmsSupported = deviceInfo.idResolver.isSupported(IdType.OAID)
        put("deviceHasHms", hmsSupported)
        if (hmsSupported) {
            val oaid = deviceInfo.idResolver.resolve(IdType.OAID)
            if (oaid != null) {
                put("deviceOaid", oaid.id)
                put("appLatStatusHms", oaid.isLimitAdTracking)
            }
            val odid = deviceInfo.idResolver.resolve(IdType.ODID)
            if (odid != null) {
                put("deviceOdid", odid.id)
            }
        }
        val afSupported = deviceInfo.idResolver.isSupported(IdType.AFID)
        put("deviceHasAf", afSupported)
        // This returns from apply, so any key added after this point would be skipped on devices
        // without AF support.
        if (!afSupported) return@apply
        val af = deviceInfo.idResolver.resolve(IdType.AFID)
        if (af != null) {
            put("deviceAfid", af.id)
            put("appLatStatusAf", af.isLimitAdTracking)
        }
    }
}
