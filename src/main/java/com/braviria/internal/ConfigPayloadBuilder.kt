/*
 * Fills a NetworkRequest2's post parameters for a configuration request: the app key, the
 * environment map passed in, a flat map of user, device and consent fields, and a JSON object of
 * settings. It is applied to a request as a function value. It reads only its constructor inputs,
 * sdk's user info, params and config, and MediationSettings. Nullable text fields in the app map
 * become empty strings, and absent remote settings fall back to fixed defaults.
 */
package com.braviria.internal

import org.json.JSONObject

internal class ConfigPayloadBuilder(
    private val sdk: RequestPayloadBuilder,
    private val environment: Map<String, Any?>,
    private val deviceData: IdInfo?
) : (NetworkRequest2) -> Unit {

    override fun invoke(request: NetworkRequest2) {
        request.postParams["appKey"] = sdk.appKey
        request.postParams["env"] = environment
        // Nullable strings fall back to an empty string, and gender is sent as its id. Age,
        // tcfGdprApplies, isAgeRestrictedUser, the mediation flags and the mediation US privacy
        // string are passed as they come, without that fallback.
        request.postParams["app"] = mapOf(
            "idAppUser" to (sdk.userInfo.id() ?: ""),
            "appUserEmail" to (sdk.userInfo.email ?: ""),
            "idAppUserMyGames" to (sdk.userInfo.myGamesId() ?: ""),
            "appUserGender" to sdk.userInfo.gender.id,
            "appUserAge" to sdk.userInfo.age,
            "deviceMrgsId" to (deviceData?.id ?: ""),
            "deviceAndroidId" to (sdk.params.deviceAndroidId ?: ""),
            "deviceImei" to (sdk.params.deviceImei ?: ""),
            "deviceMac" to (sdk.params.deviceMac ?: ""),
            "appConsentString" to (sdk.params.consentString ?: ""),
            "appTcfGdprApplies" to sdk.params.tcfGdprApplies,
            "appTcfConsentString" to (sdk.params.tcfConsentString ?: ""),
            "appGppSectionsApplies" to (sdk.params.gppSectionsApplies ?: ""),
            "appGppConsentString" to (sdk.params.gppConsentString ?: ""),
            "appUsPrivacyConsentString" to (sdk.params.usPrivacyConsentString ?: ""),
            "appIsAgeRestrictedUser" to (sdk.params.isAgeRestrictedUser),
            "mediationConsentString" to (MediationSettings.consentString ?: ""),
            "mediationUsPrivacyConsentString" to MediationSettings.usPrivacyConsentString,
            "mediationTcfGdprApplies" to MediationSettings.tcfGdprApplies,
            "mediationIsAgeRestrictedUser" to MediationSettings.isAgeRestrictedUser
        )

        // Read once, so every setting below comes from the same config object.
        val cfg = sdk.config

        // Each remote setting falls back to its default when remoteConfig, the setting or its
        // value is null. For example, with no remoteConfig, eventsMaxRetries is 100 and
        // omidPartnerName is Braviria.
        request.postParams["conf"] = JSONObject().apply {
            put("debugEnabled", cfg.isDebugEnabled())
            put("debugRemoteEnabled", cfg.remoteConfig?.debugRemoteEnabled?.value ?: false)
            put("apiHost", cfg.getApiHost())
            put("apiUrlPrefix", cfg.getApiUrlPrefix())
            put("sessionTimeout", cfg.getSessionTimeout())
            put("prefetchTimeout", cfg.getPrefetchTimeout())
            put("backgroundUrlTimeout", cfg.remoteConfig?.backgroundUrlTimeout?.value ?: 60000L)
            put("eventsTimeout", cfg.remoteConfig?.eventsTimeout?.value ?: 60000L)
            put("eventsMaxRetries", cfg.remoteConfig?.eventsMaxRetries?.value ?: 100)
            put("eventsRetryTimeout", cfg.remoteConfig?.eventsRetryTimeout?.value ?: 120000L)
            put("eventsBackgroundUrlErrorsEnabled", cfg.remoteConfig?.eventsBackgroundUrlErrorsEnabled?.value ?: false)
            put("eventsErrorServerCallEnabled", cfg.remoteConfig?.eventsErrorServerCallEnabled?.value ?: false)
            put("eventsIsViewEnabled", cfg.remoteConfig?.eventsIsViewEnabled?.value ?: false)
            put("eventsTemplateReadyTimeout", cfg.remoteConfig?.eventsTemplateReadyTimeout?.value ?: 5000L)
            put("prefetchFileRequestRetries", cfg.remoteConfig?.prefetchFileRequestRetries?.value ?: 2)
            put("prefetchFileRequestTimeout", cfg.remoteConfig?.prefetchFileRequestTimeout?.value ?: 60000L)
            put("adCacheFileRequestRetries", cfg.remoteConfig?.adCacheFileRequestRetries?.value ?: 4)
            put("adCacheFileRequestTimeout", cfg.remoteConfig?.adCacheFileRequestTimeout?.value ?: 120000L)
            put("omidPartnerName", cfg.remoteConfig?.omidPartnerName?.value ?: "Braviria")
            put("omidPartnerVersion", cfg.remoteConfig?.omidPartnerVersion?.value ?: "1.5.0")

            // Extra keys are copied after the fixed ones, and JSONObject.put replaces an existing
            // key. So an extra key such as apiHost overrides the value set above. With no
            // extraConfig, nothing is copied.
            val jo = cfg.remoteConfig?.extraConfig?.value ?: JSONObject()
            for (key in jo.keys()) {
                put(key, (cfg.remoteConfig?.extraConfig?.value ?: JSONObject()).get(key))
            }
        }
    }
}
