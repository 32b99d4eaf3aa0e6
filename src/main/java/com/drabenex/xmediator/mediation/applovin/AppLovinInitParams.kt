/*
 * Turns a loosely typed map of init parameters into AppLovin adapter settings, or into an
 * InvalidConfiguration error. String values are read for the key, user id, test and verbose flags
 * and the ad unit list. Most other options count as enabled when their key is merely present. Only
 * sdk_key is required; every other field falls back to null or false.
 */
package com.drabenex.xmediator.mediation.applovin

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.mediation.applovin.internal.LogTags

/**
 * adaptersDisabled is non-null only when one of the two adapter flags was present.
 */
data class AppLovinInitParams(
    val sdkKey: String,
    val userId: String?,
    val isTest: Boolean,
    val isVerbose: Boolean,
    val mediationName: String,
    val versionName: String?,
    val initializationAdUnits: Set<String>?,
    val categoryLogging: Category,
    val enableBlackScreenFixes: Boolean,
    val enableByPassInitValidation: Boolean,
    val adaptersCanBeDisabled: Boolean,
    val adaptersCanBeNotInitialized: Boolean,
    val adaptersDisabled: Set<String>?,
    val userSdkInitializedFlagDisabled: Boolean,
) {
    internal object AppLovinInitParamsParser {
        /**
         * Returns InvalidConfiguration when params is null or sdk_key is missing or blank; a
         * non-string value under a string key throws ClassCastException instead.
         */
        fun parse(
            mediationName: String,
            versionName: String?,
            categoryLogging: Category,
            params: Map<String, Any?>?
        ): Either<AdapterLoadError, AppLovinInitParams> = params
            ?.let { initParams ->
                val sdkKey = initParams["sdk_key"] as String?
                val userId = initParams["adapter_user_id"] as String?
                val isTest = (initParams["test"] as String?)?.toBoolean() ?: false
                // toBoolean is true only for "true" in any letter case, so "1" or "yes" give
                // false.
                val isVerbose = (initParams["verbose"] as String?)?.toBoolean() ?: false
                // Key presence alone enables this, so a value of "false" or null still turns it
                // on.
                val enableBlackScreenFixes = params.containsKey("adapter_applovin_fix_black_screen")
                // The bypass is honored only when categoryLogging equals
                // LogTags.APPLOVIN_ADAPTER_TAG.
                val enableByPassInitValidation = if (categoryLogging == LogTags.APPLOVIN_ADAPTER_TAG) {
                    params.containsKey("adapter_applovin_bypass_init_validation")
                } else {
                    false
                }
                // Example: " a, b,a" becomes {"a", "b"}, while an empty string becomes {""}.
                val initializationAdUnits = (initParams["init_ad_units"] as String?)
                    ?.split(",")
                    ?.map { it.trim() }
                    ?.toSet()
                val adaptersCanBeDisabled = initParams.containsKey("adapter_max_adapters_can_be_disabled")
                val adaptersCanBeNotInitialized =
                    initParams.containsKey("adapter_max_adapters_can_not_be_initialized")
                val useSdkInitializedFlagDisabled =
                    initParams.containsKey("use_sdk_initialized_flag_disabled") ||
                        initParams.containsKey("adapter_max_use_sdk_initialized_flag_disabled")
                // Every "adapter_max_" key, stripped of that prefix and of a trailing "_disabled"
                val adaptersDisabled = if (adaptersCanBeDisabled || adaptersCanBeNotInitialized) {
                    // Values are ignored and only keys are used, so adapter_max_foo_disabled and
                    // adapter_max_foo both yield foo and merge into one entry.
                    params
                        .filter { it.key.startsWith("adapter_max_") }
                        .mapKeys { it.key.removePrefix("adapter_max_").removeSuffix("_disabled") }
                        .map { it.key }
                        .toSet()
                } else {
                    null
                }

                // The key is checked only after every other field is computed, so a bad key still
                // costs the full parse before the error.
                if (sdkKey.isNullOrBlank()) {
                    AdapterLoadError.InvalidConfiguration.error()
                } else {
                    AppLovinInitParams(
                        sdkKey,
                        userId,
                        isTest,
                        isVerbose,
                        mediationName,
                        versionName,
                        initializationAdUnits,
                        categoryLogging,
                        enableBlackScreenFixes,
                        enableByPassInitValidation,
                        adaptersCanBeDisabled,
                        adaptersCanBeNotInitialized,
                        adaptersDisabled,
                        useSdkInitializedFlagDisabled,
                    ).success()
                }
            }
            ?: AdapterLoadError.InvalidConfiguration.error()
    }
}
