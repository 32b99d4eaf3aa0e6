/*
 * Adapts Prebid Mobile to the mediation network contract. Each create method tags its logs with a
 * fresh suffix, applies child-directed consent to static SDK state, resolves load params through
 * the shared resolver, and either passes the resolver's error through or wraps the params in a
 * banner or fullscreen adapter. initialize suspends through wrapCallback until SdkInitListener
 * resumes it, and that listener also sets the flag that isInitialized reads. Because all
 * PrebidMobile settings are static, values written by one call carry over to every later adapter.
 */
package com.drabenex.xmediator.mediation.prebid_mobile

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.Consent
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.PbmInitParams
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.PrebidMobileLoadParams
import com.drabenex.xmediator.mediation.prebid_mobile.infrastructure.LoadParamsResolver
import com.drabenex.xmediator.mediation.prebid_mobile.utils.loggerCategory
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.coroutineContext
import org.prebid.mobile.PrebidMobile
import org.prebid.mobile.api.rendering.PrebidRenderer
import org.prebid.mobile.api.rendering.pluginrenderer.PrebidMobilePluginRegister
import org.prebid.mobile.rendering.sdk.ManagersResolver
import org.prebid.mobile.rendering.sdk.SdkInitializer

class XMediatorPrebidMobileMediationNetwork : MediationNetwork {

    /**
     * Set only by SdkInitListener after the SDK callback fires; nothing here resets it to false.
     */
    val initialized = AtomicBoolean(false)

    override suspend fun createBannerAdapter(size: BannerSize, loadParamsMap: Map<String, Any?>, application: Application, activity: WeakReference<Activity>): Either<AdapterLoadError, BannerAdapter> =
        createLogTag("Banner").let { logTag ->
            applyConsent(loadParamsMap)
            // Banners resolve with isRewarded = false and, unlike the fullscreen formats, never
            // touch the static VAST strategy.
            when (val result = LoadParamsResolver.defaultLoadParams.resolve(logTag, loadParamsMap, isRewarded = false)) {
                is Either.Error -> result.error.error()
                is Either.Success -> {
                    val prebidMobileLoadParams = result.value
                    PrebidMobileBannerAdapter(prebidMobileLoadParams, application.applicationContext, size, logTag).success()
                }
            }
        }

    override suspend fun createInterstitialAdapter(loadParamsMap: Map<String, Any?>, application: Application, activity: WeakReference<Activity>): Either<AdapterLoadError, InterstitialAdapter> =
        createLogTag("Interstitial").let { logTag ->
            applyConsent(loadParamsMap)
            // Interstitial and rewarded build the same adapter type; the only difference between
            // them is the isRewarded flag passed to the resolver.
            when (val result = LoadParamsResolver.defaultLoadParams.resolve(logTag, loadParamsMap, isRewarded = false)) {
                is Either.Error -> result.error.error()
                is Either.Success -> {
                    val prebidMobileLoadParams = result.value
                    // Written to a static field before the adapter is built, so the most recently
                    // created fullscreen adapter decides the strategy for all of them.
                    applyVastMediaSelection(prebidMobileLoadParams)
                    PrebidMobileFullscreenAdapter(prebidMobileLoadParams, activity, logTag).success()
                }
            }
        }

    override suspend fun createRewardedAdapter(loadParamsMap: Map<String, Any?>, application: Application, activity: WeakReference<Activity>): Either<AdapterLoadError, RewardedAdapter> =
        createLogTag("Rewarded").let { logTag ->
            applyConsent(loadParamsMap)
            when (val result = LoadParamsResolver.defaultLoadParams.resolve(logTag, loadParamsMap, isRewarded = true)) {
                is Either.Error -> result.error.error()
                is Either.Success -> {
                    val prebidMobileLoadParams = result.value
                    applyVastMediaSelection(prebidMobileLoadParams)
                    PrebidMobileFullscreenAdapter(prebidMobileLoadParams, activity, logTag).success()
                }
            }
        }

    override suspend fun initialize(configMap: Map<String, Any?>, context: Context, activity: WeakReference<Activity>): Either<AdapterLoadError, Unit> = wrapCallback(coroutineContext) { safeContinuation ->
        ManagersResolver.a().b(context)

        // verbose is true for any value whose text is "true" in any case, such as true or "TRUE",
        // while "yes" gives false. banner_timeout must already be a Long: an Int 5000 fails the
        // cast and falls back to 10_000. The fix flag depends only on whether the key is present,
        // so a value of false or null still disables it.
        val pbmInitParams = PbmInitParams(
            verbose = (configMap["verbose"]?.toString()?.toBoolean()) == true,
            consent = Consent.fromParams(configMap),
            bannerTimeout = configMap["banner_timeout"] as? Long ?: 10_000L,
            isFixBannerTimeoutDisabled = configMap.containsKey("pbm_fix_banner_timeout_disabled")
        )

        PrebidMobile.d = pbmInitParams.bannerTimeout

        if (pbmInitParams.verbose) {
            PrebidMobile.b = PrebidMobile.LogLevel.DEBUG
        }

        // isChildDirected is nullable, so both null and false leave the flag as it was; it is only
        // ever set, never cleared.
        if (pbmInitParams.consent.isChildDirected == true) {
            PrebidMobile.a = true
        }

        // The renderer is registered unless pbm_fix_banner_timeout_disabled appears in the config.
        if (pbmInitParams.isFixBannerTimeoutDisabled.not()) {
            PrebidMobilePluginRegister.b.a(PrebidRenderer())
        }

        val logTag = createLogTag("initialize")
        XMediatorLogger.info(Category.loggerCategory) { "$logTag on init" }

        // The listener gets this instance so it can flip initialized, and gets the continuation
        // that wrapCallback waits on.
        SdkInitializer.c(context, SdkInitListener(safeContinuation, this@XMediatorPrebidMobileMediationNetwork, logTag))
    }

    /**
     * Reads only the flag; configMap and context are ignored.
     */
    override suspend fun isInitialized(configMap: Map<String, Any?>, context: Context): Either<AdapterLoadError, Boolean> = initialized.get().success()

    companion object {
        // Keeps the last UUID group, so a UUID ending in 426614174000 gives "Banner
        // |426614174000|".
        private fun createLogTag(source: String) = "$source${" |"}${UUID.randomUUID().toString().split("-").last()}${'|'}"

        private fun applyVastMediaSelection(prebidMobileLoadParams: PrebidMobileLoadParams) {
            // Matching is exact and case-sensitive, so "High", null or any unknown value fall back
            // to LOW_QUALITY, the same as "low".
            PrebidMobile.c = when (prebidMobileLoadParams.vastStrategy) {
                "low" -> PrebidMobile.VastMediaSelectionStrategy.LOW_QUALITY
                "medium" -> PrebidMobile.VastMediaSelectionStrategy.MEDIUM_QUALITY
                "high" -> PrebidMobile.VastMediaSelectionStrategy.HIGH_QUALITY
                "high_limited" -> PrebidMobile.VastMediaSelectionStrategy.HIGH_LIMITED_QUALITY
                else -> PrebidMobile.VastMediaSelectionStrategy.LOW_QUALITY
            }
        }

        private fun applyConsent(loadParamsMap: Map<String, Any?>) {
            // Only sets the flag and never clears it, so after one child-directed request, all
            // later requests in the process stay flagged.
            Consent.fromParams(loadParamsMap).takeIf { it.isChildDirected == true }?.apply {
                PrebidMobile.a = true
            }
        }
    }
}
