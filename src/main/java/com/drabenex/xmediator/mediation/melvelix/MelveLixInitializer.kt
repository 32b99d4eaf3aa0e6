/*
 * Initializes the LevelPlay SDK for this adapter once IronSourceSdkInitChecker allows it. Before
 * init starts, it sets the global MelveLixToggles from the parsed params, pushes the CCPA, COPPA
 * and device ID opt-out settings, and chooses how impressions are reported. It then suspends on
 * LevelPlay.init until MelveLixInitCallback resumes it. On success, appKey has already been set by
 * the callback and the user segment properties are applied.
 */
package com.drabenex.xmediator.mediation.melvelix

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.mediation.ironsource.IronSourceSdkInitChecker
import com.drabenex.xmediator.mediation.melvelix.utils.MelveLixConsentUtils
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayInitRequest
import com.unity3d.mediation.LevelPlayPrivacySettings
import java.lang.ref.WeakReference

/**
 * appKey stays null until MelveLixInitCallback reports success.
 */
internal object MelveLixInitializer {
    var appKey: String? = null

    /**
     * When the checker refuses, this returns its error before any toggle or privacy setting is
     * written.
     */
    suspend fun initMelveLix(
        params: MelveLixInitParams,
        activity: WeakReference<Activity>,
        context: Context,
    ): Either<AdapterLoadError, Unit> {
        // Check initialization state
        when (val result = IronSourceSdkInitChecker.checkInit(MelveLixInitializer::class.java)) {
            is Either.Error -> return error(result.error)
            is Either.Success -> Unit
        }

        XMediatorLogger.info(debugCategory) { "Initializing LevelPlay with $params" }

        // Set integration test suite flag
        MelveLixToggles.bannerEnabled = params.enableIntegrationTestSuite
            || context.getSharedPreferences("x3m_melvelix_test_suite_prefs", Context.MODE_PRIVATE)
                .getBoolean("x3m_integration_test_suite_flag", false)

        // With no related keys present, interstitialEnabled is true, rewardedEnabled is true and
        // nativeEnabled is false.
        MelveLixToggles.interstitialEnabled = !params.invalidAdValidationDisabled
        MelveLixToggles.rewardedEnabled = params.useAdFormatImpressionCallback
        MelveLixToggles.nativeEnabled = params.adReuseEnabled

        // Apply GDPR, CCPA, COPPA settings
        with(params.consent) {
            // GDPR is synced with no arguments. CCPA and COPPA are pushed only when their consent
            // value is non-null, so an unknown value leaves that setting untouched.
            MelveLixConsentUtils.syncGdprConsent()
            val doNotSell = this.doNotSell
            val isChildDirected = this.isChildDirected
            if (doNotSell != null) {
                XMediatorLogger.debug(Category.melveLixCategory) { "CCPA: $doNotSell" }
                LevelPlayPrivacySettings.setCCPA(doNotSell)
            }
            if (isChildDirected != null) {
                XMediatorLogger.debug(Category.melveLixCategory) { "COPPA: $isChildDirected" }
                LevelPlayPrivacySettings.setCOPPA(isChildDirected)
            }
            if (isChildDirected != null) {
                XMediatorLogger.debug(Category.melveLixCategory) { "IS_DEVICE_ID_OPTOUT, $isChildDirected" }
                // The opt-out metadata mirrors COPPA: a child-directed user is sent "true".
                LevelPlay.setMetaData(
                    /* key = */ "is_deviceid_optout",
                    /* ...values = */ if (isChildDirected) "true" else "false"
                )
            }
        }

        // set impression listener
        if (MelveLixToggles.rewardedEnabled) {
            // rewardedEnabled is true by default from params, so by default the global impression
            // data listener is skipped.
            XMediatorLogger.debug(Category.melveLixCategory) {
                "Impression data listener not registered, ad format impression callback in use"
            }
        } else {
            // A new Register instance is added on every call that reaches this branch.
            LevelPlay.addImpressionDataListener(MelveLixImpressionDataHandler.Register())
        }

        // Either the params or the stored preference flag alone turns bannerEnabled on.
        if (MelveLixToggles.bannerEnabled) {
            LevelPlay.validateIntegration(context)
            LevelPlay.setMetaData("is_test_suite", "enable")
        }

        // Suspends until MelveLixInitCallback resumes. The Activity is preferred, with a fallback
        // to the context once the weak reference is cleared.
        var result = wrapCallback<Either<AdapterLoadError, Unit>> { continuation ->
            val requestBuilder = LevelPlayInitRequest.Builder(params.appKey)
            params.userId?.let { requestBuilder.withUserId(it) }
            // startTime is taken right as init is called, so the logged latency covers the SDK's
            // own init time.
            LevelPlay.init(
                activity.get() ?: context,
                requestBuilder.build(),
                MelveLixInitCallback(continuation, params.appKey, SystemClock.elapsedRealtime()),
            )
        }

        return when (result) {
            is Either.Error -> error(result.error)
            is Either.Success -> {
                // Segment properties are applied only after init succeeds. When custom properties
                // are not enabled, params supply an empty map.
                MelveLixSegmentSetter.applySegment(params.userCustomProperties)
                success(result.value)
            }
        }
    }
}
