/*
 * Entry point for Vungle in the mediation core: it initializes the SDK, builds banner,
 * interstitial and rewarded adapters from per-placement extras, and hands out server-bidder
 * adapters for the auction. initialize must run first, because it stores the context that every
 * NetworkServerBidderAdapter reads to fetch a bidding token. Consent values are pushed into
 * VunglePrivacySettings at initialization and again each time an ad adapter is created, so the
 * settings follow the latest parameters.
 */
package com.drabenex.xmediator.mediation.vungle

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
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.vungle.entities.Consent
import com.drabenex.xmediator.mediation.vungle.entities.VungleInitParams
import com.drabenex.xmediator.mediation.vungle.entities.VungleLoadParams
import com.drabenex.xmediator.mediation.vungle.utils.getLoggerCategory
import com.vungle.ads.VungleAds
import com.vungle.ads.VunglePrivacySettings
import com.weldedor.android.xmediator.core.api.ConsentUtils

import java.lang.ref.WeakReference

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class XMediatorVungleMediationNetwork : MediationNetwork, ServerBidderNetwork {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Written by initialize and read by NetworkServerBidderAdapter; stays null until initialize
     * runs.
     */
    var context: Context? = null

    /**
     * Extras that VungleLoadParams.fromParams cannot parse give InvalidConfiguration and no
     * adapter. Otherwise the parsed consent is applied before the banner adapter is built with the
     * requested size.
     */
    override suspend fun createBannerAdapter(
        size: BannerSize,
        extras: Map<String, Any?>,
        application: Application,
        activityRef: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> = VungleLoadParams
        .fromParams(extras)
        ?.apply { consent.apply() }
        ?.let { params ->
            VungleBannerAdapter(activityRef, application, params, size).success()
        }
        ?: AdapterLoadError.InvalidConfiguration.error()

    /**
     * The banner, interstitial and video variants each return a fresh NetworkServerBidderAdapter
     * bound to this network, so they all share its stored context.
     */
    override fun createBannerServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> {
        return NetworkServerBidderAdapter(this).success()
    }

    override suspend fun createInterstitialAdapter(
        extras: Map<String, Any?>,
        application: Application,
        activityRef: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> = VungleLoadParams
        .fromParams(extras)
        ?.apply { consent.apply() }
        ?.let { params ->
            VungleInterstitialAdapter(activityRef, application, params).success()
        }
        ?: AdapterLoadError.InvalidConfiguration.error()

    override fun createInterstitialServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> {
        return NetworkServerBidderAdapter(this).success()
    }

    /**
     * Same flow as the banner and interstitial builders: parse extras, apply consent, then
     * construct the adapter or report InvalidConfiguration.
     */
    override suspend fun createRewardedAdapter(
        extras: Map<String, Any?>,
        application: Application,
        activityRef: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> = VungleLoadParams
        .fromParams(extras)
        ?.apply { consent.apply() }
        ?.let { params ->
            VungleRewardedAdapter(activityRef, application, params).success()
        }
        ?: AdapterLoadError.InvalidConfiguration.error()

    override fun createVideoServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> {
        return NetworkServerBidderAdapter(this).success()
    }

    override suspend fun initialize(
        init: Map<String, Any?>,
        context: Context,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> {
        // The context is stored before the app id check, so it is kept even when this call returns
        // an Initialization error.
        this.context = context
        val appId = init["app_id"] as? String
        // "test" and "verbose" are parsed but not used
        (init["test"] as? String)?.toBoolean()
        (init["verbose"] as? String)?.toBoolean()
        val consent = Consent.fromParams(init)
        // A missing, non-string or blank app_id stops initialization before the SDK is called.
        if (appId.isNullOrBlank()) {
            return AdapterLoadError.Initialization.error()
        }
        val params = VungleInitParams(appId, consent)
        // Privacy settings are applied first so they are already set when VungleAds.init is
        // called.
        params.consent.apply()
        // wrapCallback hands InitVungleListener the continuation, and the Either that the listener
        // resumes it with becomes this function's result.
        return wrapCallback(coroutineContext) { continuation ->
            VungleAds.init(context, params.appId, InitVungleListener(continuation))
        }
    }

    /**
     * The init map and context are not consulted; the answer comes only from VungleAds.
     */
    override suspend fun isInitialized(init: Map<String, Any?>, context: Context): Either<AdapterLoadError, Boolean> {
        return VungleAds.isInitialized().success()
    }

    companion object {
        /**
         *  Applies the consent values to the Vungle privacy settings
         */
        private fun Consent.apply() {
            // The log line always starts with this prefix; the vendor id and consent value are
            // appended only when a cached vendor id exists, so vendor id 42 with consent logs
            // "...vendorId: 42 with value: true".
            val builder = StringBuilder("Setting setHasUserConsent of vendorId:")
            Consent.cachedVendorId?.let { vendorId ->
                val intId = vendorId.toInt()
                builder.append(" $intId")
                val hasUserConsent = ConsentUtils.hasAcConsent(intId)
                builder.append(" with value: $hasUserConsent")
                // A null answer from ConsentUtils leaves the GDPR status unset.
                hasUserConsent?.let { hasConsent ->
                    VunglePrivacySettings.setGDPRStatus(hasConsent, "1.0.0")
                }
            }
            XMediatorLogger.debug(Category.getLoggerCategory()) { builder.toString() }
            // The CCPA status is the inverse of doNotSell: doNotSell true sends false, and null
            // leaves it unset.
            doNotSell?.let { doNotSell ->
                VunglePrivacySettings.setCCPAStatus(!doNotSell)
            }
            // isChildDirected is passed through unchanged; null skips the COPPA call.
            isChildDirected?.let { isChildDirected ->
                VunglePrivacySettings.setCOPPAStatus(isChildDirected)
            }
        }
    }
}
