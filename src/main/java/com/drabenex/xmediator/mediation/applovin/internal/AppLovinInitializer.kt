/*
 * Configures and starts the AppLovin SDK for a mediation adapter, keeping process-wide state in a
 * singleton object. initialize applies settings to the shared SDK instance and reports whether the
 * SDK is initialized. initializeLocked records the incoming params, builds an initialization
 * configuration and starts the SDK under a mutex. checkReInitialization compares incoming params
 * with the params that initializeLocked last recorded. applyConsent and checkChildDirected turn
 * privacy-related extra params into SDK privacy settings or a load error.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.content.Context
import android.os.SystemClock
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.api.ConsentUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal object AppLovinInitializer {

    private var logTag = LogTags.applovinTag
    /**
     * Written only by initializeLocked; initialize reads it through checkReInitialization but
     * never sets it.
     */
    private var lastParams: AppLovinInitParams? = null
    /**
     * Becomes true only inside the SDK's initialization completion callback, so it stays false
     * until this object's own start finishes.
     */
    private var sdkInitialized = false
    private val initMutex = Mutex()

    fun initialize(params: AppLovinInitParams, context: Context): Either<AdapterLoadError, Boolean> {
        val tag = params.categoryLogging

        // Rejection happens before any setting is touched, so a mismatched call leaves the SDK
        // settings and logTag unchanged.
        checkReInitialization(params)?.let { return error(it) }
        logTag = tag

        val sdk = AppLovinSdk.getInstance(context)
        val settings = sdk.settings

        if (params.enableBlackScreenFixes) {
            settings.setExtraParameter("enable_black_screen_fixes", "true")
        }

        // The b2b ad unit list is applied only until this object's own initialization completes;
        // once the callback sets the flag, it is skipped.
        if (!sdkInitialized) {
            params.disableB2BAdUnitsString?.let { ids ->
                XMediatorLogger.debug(tag) { """{"disable_b2b_ad_unit_ids": $ids }""" }
                settings.setExtraParameter("disable_b2b_ad_unit_ids", ids)
            }
        }

        // An empty map is skipped entirely, so nothing is logged when there are no extra
        // parameters to set.
        params.extraParams
            .takeIf { it.isNotEmpty() }
            ?.also { XMediatorLogger.debug(tag) { it.toString() } }
            ?.forEach { (key, value) -> settings.setExtraParameter(key, value) }

        // The creative debugger is on if either flag is true; for example, isTest=true with
        // creativeDebugger=false still enables it.
        settings.setCreativeDebuggerEnabled(params.isTest || params.creativeDebugger)
        settings.setVerboseLogging(params.isVerbose)
        settings.isMuted = params.muteAds
        settings.setShouldFailAdDisplayIfDontKeepActivitiesIsEnabled(false)

        params.userId?.let { settings.userIdentifier = it }

        // With this flag set, the result is this object's own flag rather than the SDK's state,
        // and the sdkKey-mismatch warnings are skipped.
        if (params.userSdkInitializedFlagDisabled) return success(sdkInitialized)

        if (sdk.sdkKey != null && sdk.sdkKey != params.sdkKey) {
            XMediatorLogger.warning(logTag) {
                "AppLovin SDK already initialized with sdkKey: ${sdk.sdkKey}, new sdkKey: ${params.sdkKey}"
            }
        }
        // This case means the SDK reports being initialized although this object's completion
        // callback never ran.
        if (!sdkInitialized && sdk.isInitialized) {
            XMediatorLogger.warning(logTag) { "SDK already initialized, skipping new initialize call" }
        }

        return success(sdk.isInitialized)
    }

    fun checkChildDirected(
        extraParams: Map<String, Any?>
    ): Either<AdapterLoadError, Unit> {
        // The value is read through toString, so both Boolean true and the string "true" in any
        // letter case count; a missing or other value counts as false.
        val isChildDirected = extraParams["com_weldedor_xmediator_is_child_directed"]
            ?.toString()
            ?.toBoolean() ?: false

        if (isChildDirected) {
            return error(
                AdapterLoadError.RequestFailed(
                    adapterErrorCode = 100200,
                    errorName = "coppa_not_supported",
                    verboseErrorMessage = "Is child directed set to true but not supported by the network"
                )
            )
        }

        return success(Unit)
    }

    fun checkReInitialization(params: AppLovinInitParams): AdapterLoadError.ReInitialization? =
        when {
            // Bypass takes precedence over both mismatch checks.
            params.enableByPassInitValidation -> null
            // On the first call lastParams is null, so nothing is rejected; for example, a
            // recorded sdkKey "A" followed by "B" yields ReInitialization.
            lastParams != null && lastParams!!.sdkKey != params.sdkKey -> AdapterLoadError.ReInitialization
            lastParams != null && lastParams!!.mediationName != params.mediationName -> AdapterLoadError.ReInitialization
            else -> null
        }

    fun applyConsent(
        context: Context,
        tag: Category,
        extraParams: Map<String, Any?>
    ) {
        // The message is logged even when no vendor id or consent value is found, in which case it
        // holds only this prefix.
        val hasAcConsentMessage = StringBuilder("Setting setHasUserConsent of vendorId:")
        (extraParams["ac_vendor_id"] as? String)
            ?.toIntOrNull()
            ?.let { vendorId ->
                hasAcConsentMessage.append(" $vendorId")
                // A null consent value leaves the SDK's user-consent setting untouched.
                ConsentUtils.hasAcConsent(vendorId)?.also { hasAcConsent ->
                    hasAcConsentMessage.append(" with value: $hasAcConsent")
                    AppLovinPrivacySettings.setHasUserConsent(hasAcConsent, context)
                }
            }
        XMediatorLogger.debug(tag) { hasAcConsentMessage.toString() }

        (extraParams["com_drabenex_xmediator_do_not_sell"] as? Boolean)?.also { doNotSell ->
            XMediatorLogger.debug(tag) { "Setting setDoNotSell: $doNotSell" }
            AppLovinPrivacySettings.setDoNotSell(doNotSell, context)
        }
    }

    suspend fun buildConfiguration(context: Context, params: AppLovinInitParams): AppLovinSdkInitializationConfiguration {
        val builder = AppLovinSdkInitializationConfiguration
            .builder(params.sdkKey)
            .setMediationProvider(params.mediationName)
            .setTestDeviceAdvertisingIds(fetchTestDeviceIds(context, params.isTest))

        params.versionName?.let(builder::setPluginVersion)
        // A null list of ad units leaves the builder's ad unit ids unset.
        params.initializationAdUnits?.also { adUnits ->
            XMediatorLogger.debug(params.categoryLogging) { """{"initializationAdUnits": $adUnits }""" }
            builder.setAdUnitIds(adUnits.toList())
        }

        return builder.build()
    }

    // In test mode this device's advertising id is registered as a test device.
    private suspend fun fetchTestDeviceIds(context: Context, isTest: Boolean): List<String> {
        // Outside test mode the advertising id is never fetched and no IO work is done.
        if (!isTest) return emptyList()
        return listOf(
            withContext(Dispatchers.IO) {
                AdvertisingIdFetcher(context).fetch()
            }
        )
    }

    private suspend fun initializeSdk(context: Context, params: AppLovinInitParams): Either<AdapterLoadError, Boolean> {
        XMediatorLogger.debug(params.categoryLogging) { "Initializing AppLovin SDK" }

        val sdkInitConfig = buildConfiguration(context, params)
        val sdk = AppLovinSdk.getInstance(context)
        val startTimeStamp = SystemClock.elapsedRealtime()

        return wrapCallback { callback ->
            sdk.initialize(sdkInitConfig) { sdkConfig ->
                sdkInitialized = true
                // Elapsed real time is measured from just before initialize was called, so
                // responseTime is the SDK start duration in milliseconds.
                val responseTime = SystemClock.elapsedRealtime() - startTimeStamp
                XMediatorLogger.debug(params.categoryLogging) { sdkConfig.toString() }
                callback.onResult(success(true), responseTime)
            }
        }
    }

    suspend fun initializeLocked(context: Context, params: AppLovinInitParams): Either<AdapterLoadError, Boolean> {
        // The check and the recording of lastParams run outside the lock; the first accepted
        // params become the baseline for every later check.
        checkReInitialization(params)?.let { return error(it) }
        lastParams = params
        return initMutex.withLock {
            initializeSdk(context, params)
        }
    }
}
