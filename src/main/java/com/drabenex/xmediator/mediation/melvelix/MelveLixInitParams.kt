/*
 * Parses the raw mediation parameter map into the typed settings that initMelveLix consumes, and
 * returns InvalidConfiguration only when app_key is absent or null. Flags come in two styles.
 * Value flags are parsed with toBoolean, which is true only for the text "true", ignoring case.
 * Presence flags are true whenever their key exists, whatever its value. Several fields are stored
 * inverted from their keys, so a present *_disabled key yields a false field.
 */
package com.drabenex.xmediator.mediation.melvelix

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.ironsource.Consent

internal data class MelveLixInitParams(
    val verbose: Boolean,
    val appKey: String,
    val userId: String?,
    val enableIntegrationTestSuite: Boolean,
    val autoReloadFullscreenDisabled: Boolean,
    val automaticRewardedDisabled: Boolean,
    val enableDebugLogs: Boolean,
    val useNewRewardedAPI: Boolean,
    val consent: Consent,
    val priceFloor: Double?,
    val adaptersCanBeDisabled: Boolean,
    val adaptersDisabled: Set<String>?,
    val userCustomProperties: Map<String, Any?>,
    val invalidAdValidationDisabled: Boolean,
    val useAdFormatImpressionCallback: Boolean,
    val adReuseEnabled: Boolean,

    ) {
    companion object {
        fun fromParams(params: Map<String, Any?>): Either<AdapterLoadError, MelveLixInitParams> {
            // toString is applied to any non-null value, so a numeric app_key is accepted as its
            // text.
            val appKey = params["app_key"]?.toString()
                ?: return error(AdapterLoadError.InvalidConfiguration)

            val verbose = params["verbose"]?.toString()?.toBoolean() ?: false
            val isTestRequest = params["test"]?.toString()?.toBoolean() ?: false
            val userId = params["adapter_user_id"]?.toString()
            // A missing or unparsable _pf, such as "abc", leaves the floor null rather than
            // failing the parse.
            val priceFloor = params["_pf"]?.toString()?.toDoubleOrNull()
            val enableIntegrationTestSuite =
                params["adapter_melvelix_test_suite"]?.toString()?.toBoolean() ?: false
            val autoReloadFullscreenDisabled =
                params["adapter_melvelix_reload_fullscreen_disabled"]?.toString()?.toBoolean()
                    ?: false
            val automaticRewardedDisabled =
                params["adapter_melvelix_auto_rewarded_disabled"]?.toString()?.toBoolean() ?: false
            val enableDebugLogs = params["adapter_irs_debug_logs"]?.toString()?.toBoolean() ?: false
            val useNewRewardedApiDisabled =
                params["adapter_melvelix_new_rewarded_api_disabled"]?.toString()?.toBoolean()
                    ?: false
            // This is a presence flag: the key alone enables it, so a value of "false" still gives
            // true.
            val adaptersCanBeDisabled = params.containsKey("adapter_melvelix_adapters_can_be_disabled")
            // A test request forces this on even when its own key is absent.
            val invalidAdValidationDisabled =
                params.containsKey("adapter_melvelix_invalid_ad_validation_disabled") || isTestRequest
            // This holds whether the _disabled key exists, and it is inverted when the result is
            // built, so the field is true unless the key is present.
            val useAdFormatImpressionCallback =
                params.containsKey("adapter_melvelix_use_ad_format_impression_disabled")
            val adReuseEnabled = params.containsKey("adapter_melvelix_ad_reuse_enabled")

            // Every adapter_melvelix_ key, with the prefix and any _disabled suffix stripped,
            // becomes a name; names still holding "_" are dropped. For example,
            // adapter_melvelix_admob_disabled gives "admob", and adapter_melvelix_test_suite
            // gives "test_suite", which is dropped.
            val adaptersDisabled = if (!adaptersCanBeDisabled) null else {
                params.keys.filter {
                    it.startsWith("adapter_melvelix_")
                }.map {
                    // A key without the _disabled suffix still yields a name:
                    // adapter_melvelix_unity gives "unity".
                    it.removePrefix("adapter_melvelix_").removeSuffix("_disabled")
                }.filterNot {
                    it.contains("_")
                }.toSet()
            }

            // Custom properties are read only when the enabling key is present. A value that is
            // not a Map becomes empty instead of failing. Any Map passes the cast whatever its key
            // and value types, because generic types are erased at runtime.
            val userCustomProperties =
                if (!params.containsKey("adapter_melvelix_user_custom_properties_enabled")) {
                    emptyMap()
                } else {
                    val userCustomPropertiesList =
                        params["adapter_user_custom_properties"] as? Map<String, Any>
                    userCustomPropertiesList ?: emptyMap()
                }

            // Consent is parsed from the same map by Consent.fromParams. useNewRewardedAPI
            // defaults to true and turns false only when its _disabled flag parses as true.
            return success(
                MelveLixInitParams(
                    verbose = verbose,
                    appKey = appKey,
                    userId = userId,
                    enableIntegrationTestSuite = enableIntegrationTestSuite,
                    autoReloadFullscreenDisabled = autoReloadFullscreenDisabled,
                    automaticRewardedDisabled = automaticRewardedDisabled,
                    enableDebugLogs = enableDebugLogs,
                    useNewRewardedAPI = !useNewRewardedApiDisabled,
                    consent = Consent.fromParams(params),
                    priceFloor = priceFloor,
                    adaptersCanBeDisabled = adaptersCanBeDisabled,
                    adaptersDisabled = adaptersDisabled,
                    userCustomProperties = userCustomProperties,
                    invalidAdValidationDisabled = invalidAdValidationDisabled,
                    useAdFormatImpressionCallback = !useAdFormatImpressionCallback,
                    adReuseEnabled = adReuseEnabled,
                )
            )
        }
    }
}
