/*
 * Builds the parameters of an outgoing server request from app, device, consent, session and
 * configuration state. prepareRequest is the entry point: it passes custom-URL messages through
 * untouched; for any other type it gathers an environment map with collectPayloadData, resolves a
 * device identifier, and lets populateRequest fill the GET and POST parameters of a
 * NetworkRequest2 that wraps the message. The request id is not set on that path; it comes from
 * the separate companion step that calls addRequestId, so callers that need one must run that step
 * too. The two lambda providers are invoked on every build, so each request carries the current
 * session and impression.
 */
package com.braviria.internal

import android.app.ActivityManager
import com.braviria.BraviriaParams
import com.braviria.internal.identifier.IdProvider
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.UUID

/**
 * Holds the sources one payload is read from; appKey, config, params, mediationSettings and
 * userInfo are read by populateRequest, the rest mostly by collectPayloadData.
 */
internal class PayloadBuilder(
            val appKey: String,
            val config: AppConfig,
            val params: BraviriaParams,
            val mediationSettings: MediationSettings,
            val appInfo: DeviceInfo2,
            val deviceInfo: DeviceInfo3,
            val userInfo: UserIdResolver,
            val consentManager: GdprConsentChecker,
            val sessionProvider: () -> Session,
            val lasKnownImpression: () -> AdRevenueInfo?,
            val networkStatsProvider: PreferencesHolder
            ) {

        suspend fun prepareRequest(message: ServerMessage): ServerMessage {
            // Custom-URL messages skip all payload collection, so none of the environment, app or
            // conf blocks are attached to them.
            if (message.type == RequestSource.CUSTOM_URL) return message

            val envData = collectPayloadData()
            // An identifier already present in the device params wins and is wrapped without
            // asking the providers; only when it is null is the provider queried, and that result
            // may itself be null.
            val mrgsDeviceIdInfo = deviceInfo.params.mrgsDeviceId?.let {
            IdProvider.IdInfo(it, false)
            } ?: run {
            deviceInfo.idProviders.requestId(IdType.MRGS_DEVICE_ID)
            }

            // The original message is wrapped into a new request and a new ServerMessage is
            // returned, so callers must use the returned value rather than the argument.
            val request = NetworkRequest2(message)
            populateRequest(
                this,
                envData,
                mrgsDeviceIdInfo,
                request
            )
            return ServerMessage(request)
        }

        /**
         * Produces the flat "env" map; a value may be null, and some keys are added only when
         * their source returns something, so the key set differs between devices.
         */
        suspend fun collectPayloadData(): Map<String, Any?> {
            // Fetched first but added near the end, and only when it is neither null nor empty.
            val deviceCountryGms = deviceInfo.googleStore.fetchCountryCode()

            val payload = mutableMapOf<String, Any?>()

            payload.put("sdkVersion", "0.2.3")
            payload.put("sdkVersionCode", 14)
            payload.put("appBundle", appInfo.packageNameLazy.value)
            payload.put("appInstallerName", appInfo.installerNameLazy.value)
            payload.put("idAppInstance", appInfo.installInstanceIdLazy.value)
            // Stored in milliseconds, sent in seconds; -1 marks a missing value
            payload.put(
            "appInstallTimestamp",
            appInfo.prefs.value.getLong(
                "appInstallTimestamp",
                -1
            ).let {
            // For example, 5_500 stored yields 5, because integer division drops the remainder; -1
            // passes through so the server can tell a missing value from a real one.
            if (it != -1L) it / 1000 else it
            }
            )
            payload.put("appVersion", appInfo.versionNameLazy.value)
            payload.put("appBuild", appInfo.versionCodeLazy.value)
            payload.put("appLang", appInfo.languageLazy.value)
            // Heap headroom for this process: the heap ceiling minus the heap in use. With a 512
            // MB ceiling, 200 MB allocated and 50 MB of it free, 150 MB is in use and 362 MB is
            // reported.
            payload.put(
            "deviceFreeAppRam",
            Runtime.getRuntime().run { maxMemory() - (totalMemory() - freeMemory()) }
            )
            payload.put("deviceModel", deviceInfo.deviceModel)
            payload.put("deviceManufacturer", deviceInfo.manufacturer)
            payload.put("deviceCodename", deviceInfo.deviceCodeName)
            payload.put("deviceScreenHeight", deviceInfo.screenHeight)
            payload.put("deviceScreenWidth", deviceInfo.screenWidth)
            payload.put("deviceHasTouchscreen", deviceInfo.hasTouchscreen)
            payload.put("deviceScreenDensity", deviceInfo.displayDensity)
            payload.put("deviceSystemVolume", deviceInfo.getVolumePercent())
            payload.put("osName", "Android")
            payload.put("deviceIsRooted", deviceInfo.isRooted)
            payload.put("deviceUserAgent", deviceInfo.getUserAgent())
            payload.put("deviceOperatorName", deviceInfo.operatorName)
            payload.put("deviceOperatorPlmn", deviceInfo.operatorPlmn)
            payload.put("osVersion", deviceInfo.osVersion)
            payload.put("osLang", deviceInfo.language)
            payload.put("osTimezone", deviceInfo.timeZoneOffset)
            payload.put(
            "deviceScreenOrientation",
            deviceInfo.context.resources.orientation.value
            )
            payload.put("deviceConnectionType", deviceInfo.getConnectivityType())
            payload.put("deviceCellConnectionType", deviceInfo.getConnectionType())
            payload.put("deviceUiMode", deviceInfo.getUiMode())
            payload.put("webviewEnabled", deviceInfo.isWebViewAvailable())
            payload.put("deviceMaxRam", deviceInfo.totalMemory)
            // System-wide available memory; when the ActivityManager service cannot be obtained
            // the value falls back to 0 instead of being left out.
            payload.put(
            "deviceFreeRam",
            deviceInfo.context
                .getSystemService(ActivityManager::class.java)
                ?.let { am ->
                    ActivityManager.MemoryInfo().apply { am.getMemoryInfo(this) }
                }
                ?.run { availMem }
                ?: 0L
            )

            payload.put("envTcfGdprApplies", consentManager.requiresGdprConsent())
            val prefs = consentManager.prefsProvider.value
            // Reads the IAB TCF v2 key first and falls back to the older v1 key; when both are
            // missing an empty string is sent, so the key is always present.
            payload.put(
            "envTcfConsentString",
            prefs.getString("IABTCF_TCString", null)
                ?: prefs.getString(
                    "IABConsent_ConsentString",
                    null
                )
                ?: ""
            )
            // The GPP and US-privacy values follow the same rule: a stored string if any,
            // otherwise an empty string.
            payload.put("envGppSectionsApplies", prefs.getString("IABGPP_GppSID", null) ?: "")
            payload.put("envUsPrivacyConsentString", prefs.getString("IABUSPrivacy_String", null) ?: "")
            payload.put("envGppConsentString", prefs.getString("IABGPP_HDR_GppString", null) ?: "")

            // The session is fetched once and all six session fields come from that one object.
            val session = sessionProvider()
            payload.put("idSession", session.id)
            payload.put("sessionStart", session.startTimestamp)
            payload.put("sessionAdsShown", session.adsShown)
            payload.put("sessionAdsErrors", session.adsErrors)
            payload.put("sessionAdsMaxPrice", session.adsMaxPrice)
            payload.put("sessionAdsAvgPrice", session.adsAvgPrice)
            // When no impression is known, none of the five lastAd keys appear in the map.
            lasKnownImpression()?.let { imp ->
            payload.put("lastAdPrice", imp.revenue)
            payload.put("lastAdPrecision", imp.precision ?: "")
            payload.put("lastAdNetworkName", imp.adNetwork ?: "")
            payload.put("lastAdCustomSdkNetworkName", imp.customSdkNetworkName ?: "")
            payload.put("lastAdTs", imp.timestamp)
            }

            // Both stored timestamps are read on the I/O dispatcher so the preference access does
            // not run on the caller's dispatcher.
            payload.put(
                        "tsLastServer",
                        withContext(AppExecutors.ioDispatcher.value) {
                            LastServerTimestampReader(networkStatsProvider).read()
                        }
                        )
            payload.put(
                        "tsLastClient",
                        withContext(AppExecutors.ioDispatcher.value) {
                            LastClientTimestampLoader(networkStatsProvider)()
                        }
                        )

            if (!deviceCountryGms.isNullOrEmpty()) {
            payload.put("deviceCountryGms", deviceCountryGms)
            }

            // Each provider block follows one pattern: the availability flag is always sent, the
            // IDs are requested only when it is true, and a null result leaves its keys out.
            val hasGms = deviceInfo.idProviders.isAvailable(IdType.GAID)
            payload.put("deviceHasGms", hasGms)
            // The GAID call supplies both the ID and its limit-ad-tracking flag; ASID is a
            // separate request that adds only an ID.
            if (hasGms) {
            deviceInfo.idProviders.requestId(IdType.GAID)?.let {
                payload.put("deviceGaid", it.id)
                payload.put("appLatStatus", it.isLimitAdTracking)
            }
            deviceInfo.idProviders.requestId(IdType.ASID)?.let {
                payload.put("deviceAsid", it.id)
            }
            }

            val hasHms = deviceInfo.idProviders.isAvailable(IdType.OAID)
            payload.put("deviceHasHms", hasHms)
            // Same pattern as the GMS block, with the flag sent under appLatStatusHms.
            if (hasHms) {
            deviceInfo.idProviders.requestId(IdType.OAID)?.let {
                payload.put("deviceOaid", it.id)
                payload.put("appLatStatusHms", it.isLimitAdTracking)
            }
            deviceInfo.idProviders.requestId(IdType.ODID)?.let {
                payload.put("deviceOdid", it.id)
            }
            }

            val hasAf = deviceInfo.idProviders.isAvailable(IdType.AFID)
            payload.put("deviceHasAf", hasAf)
            // Same pattern with a single ID; the flag goes under appLatStatusAf.
            if (hasAf) {
            deviceInfo.idProviders.requestId(IdType.AFID)?.let {
                payload.put("deviceAfid", it.id)
                payload.put("appLatStatusAf", it.isLimitAdTracking)
            }
            }
            // Looked up by key in the registered providers, not by IdType
            deviceInfo.idProviders.providers.get(
            "deviceAmid"
            )?.getOrRequest()?.let {
            payload.put("deviceAmid", it.id)
            }

            return payload
        }
    companion object {
        /**
         * Only BRAVIRIA messages get an idRequest; every other type is returned unchanged.
         */
        fun applyIfBraviria(source: ServerMessage): ServerMessage {
            // Every other type is returned as the same object, with no idRequest.
            if (source.type != RequestSource.BRAVIRIA) return source
            val request = NetworkRequest2(source)
            addRequestId(request)
            return ServerMessage(request)
        }

        /**
         * Sends appKey in both the query and the body; the body also gets the "env" map, an "app"
         * map of user, identifier and consent values, and a "conf" object of effective settings.
         */
        fun populateRequest(builder: PayloadBuilder, envData: Map<String, Any?>, uniqueDeviceIdentifier: IdProvider.IdInfo?, request: NetworkRequest2) {
            request.getParams.put("appKey", builder.appKey)
            request.postParams.put("appKey", builder.appKey)
            request.postParams.put("env", envData)
            // Nullable strings are replaced by empty strings so those keys always exist; gender
            // id, age, the two tcfGdprApplies flags, the two age-restricted flags and the
            // mediation US-privacy string are sent as they are.
            request.postParams.put("app", builder.run {
                mapOf(
                        *listOf(
                        "idAppUser" to (userInfo.resolveUserId() ?: ""),
                        "appUserEmail" to (userInfo.userEmail ?: ""),
                        "idAppUserMyGames" to (userInfo.myGamesUserId() ?: ""),
                        "appUserGender" to userInfo.userGender.id,
                        "appUserAge" to userInfo.userAge,
                        "deviceMrgsId" to (uniqueDeviceIdentifier?.id ?: ""),
                        "deviceAndroidId" to (params.deviceAndroidId ?: ""),
                        "deviceImei" to (params.deviceImei ?: ""),
                        "deviceMac" to (params.deviceMac ?: ""),

                        "appConsentString" to (params.consentString ?: ""),

                        "appTcfGdprApplies" to (params.tcfGdprApplies),
                        "appTcfConsentString" to (params.tcfConsentString ?: ""),
                        "appGppSectionsApplies" to (params.gppSectionsApplies ?: ""),
                        "appGppConsentString" to (params.gppConsentString ?: ""),
                        "appUsPrivacyConsentString" to (params.usPrivacyConsentString ?: ""),
                        "appIsAgeRestrictedUser" to (params.isAgeRestrictedUser),

                        "mediationConsentString" to (mediationSettings.consentString ?: ""),
                        "mediationUsPrivacyConsentString" to mediationSettings.usPrivacyConsentString,
                        "mediationTcfGdprApplies" to (mediationSettings.tcfGdprApplies),
                        "mediationIsAgeRestrictedUser" to mediationSettings.isAgeRestrictedUser
                        ).toTypedArray()
                        )
                }
                        )

            // Each remote setting uses its remote value when both remoteConfig and the field are
            // present, otherwise the literal default on that line, e.g. eventsMaxRetries becomes
            // 100 when there is no remote config.
            request.postParams.put("conf", builder.config.run {
            JSONObject().apply {
                put("debugEnabled", isDebugEnabled())
                put("debugRemoteEnabled", remoteConfig?.debugRemoteEnabled?.value ?: false)
                put("apiHost", getApiHost())
                put("apiUrlPrefix", getApiUrlPrefix())
                put("sessionTimeout", getSessionTimeout())
                put("prefetchTimeout", getPrefetchTimeout())
                put("backgroundUrlTimeout", remoteConfig?.backgroundUrlTimeout?.value ?: 60_000L)
                put("eventsTimeout", remoteConfig?.eventsTimeout?.value ?: 60_000L)
                put("eventsMaxRetries", remoteConfig?.eventsMaxRetries?.value ?: 100)
                put("eventsRetryTimeout", remoteConfig?.eventsRetryTimeout?.value ?: 120_000L)
                put("eventsBackgroundUrlErrorsEnabled", remoteConfig?.eventsBackgroundUrlErrorsEnabled?.value ?: false)
                put("eventsErrorServerCallEnabled", remoteConfig?.eventsErrorServerCallEnabled?.value ?: false)
                put("eventsIsViewEnabled", remoteConfig?.eventsIsViewEnabled?.value ?: false)
                put("eventsTemplateReadyTimeout", remoteConfig?.eventsTemplateReadyTimeout?.value ?: 5000L)
                put("prefetchFileRequestRetries", remoteConfig?.prefetchFileRequestRetries?.value ?: 2)
                put("prefetchFileRequestTimeout", remoteConfig?.prefetchFileRequestTimeout?.value ?: 60_000L)
                put("adCacheFileRequestRetries", remoteConfig?.adCacheFileRequestRetries?.value ?: 4)
                put("adCacheFileRequestTimeout", remoteConfig?.adCacheFileRequestTimeout?.value ?: 120_000L)
                put("omidPartnerName", remoteConfig?.omidPartnerName?.value ?: "Braviria")
                put("omidPartnerVersion", remoteConfig?.omidPartnerVersion?.value ?: "1.5.0")
                // Extra keys are copied after the named settings, so an extra key with the same
                // name replaces the value written above.
                val extra = remoteConfig?.extraConfig?.value ?: JSONObject()
                extra.keys().forEach { key ->
                    put(key, (remoteConfig?.extraConfig?.value ?: JSONObject()).get(key))
                }
            }
            }
                        )
        }

        fun addRequestId(request: NetworkRequest2) {
            // A fresh random UUID is generated on every call, so two calls on one request do not
            // keep the same id.
            request.postParams.put("idRequest", UUID.randomUUID().toString())
        }

    }
}
