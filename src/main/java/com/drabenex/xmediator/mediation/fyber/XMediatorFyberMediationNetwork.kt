/*
 * Connects the Fyber (Inneractive) ad SDK to the mediation layer's MediationNetwork contract.
 * Initialization parses the raw params and hands off to FyberInitFunction through wrapCallback.
 * That function later reports back through handleInitStatus, which resumes the suspended caller
 * and records the params in singleInit. isInitialized checks new params against that record. Each
 * adapter factory parses load params, pushes consent settings into the SDK, and only then builds
 * the adapter.
 */
package com.drabenex.xmediator.mediation.fyber

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.flatMap
import com.drabenex.xmediator.core.domain.core.map
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.FyberInitFunction
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.fyber.utils.fyber
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener
import com.weldedor.android.xmediator.core.api.ConsentUtils
import java.lang.ref.WeakReference
import kotlin.coroutines.coroutineContext

class XMediatorFyberMediationNetwork : MediationNetwork {

    /**
     * Holds the params of the last successful init; it is null until handleInitStatus sees
     * SUCCESSFULLY.
     */
    internal val singleInit = SingleInit()

    override suspend fun initialize(
        params: Map<String, Any?>,
        context: Context,
        activityRef: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> = FyberInitParams.fromMap(params).flatMap {
        // The network itself is passed so the init function can finish through handleInitStatus,
        // which resumes this suspended call.
        wrapCallback(coroutineContext, FyberInitFunction(context, it, this@XMediatorFyberMediationNetwork))
    }

    /**
     * With no recorded init, this simply reports the SDK's own flag.
     */
    override suspend fun isInitialized(
        params: Map<String, Any?>,
        context: Context
    ): Either<AdapterLoadError, Boolean> = FyberInitParams.fromMap(params).flatMap { initParams ->
        singleInit.initParams?.let { storedParams ->
            if (storedParams.appId != initParams.appId) {
                // A different app id after a successful init is refused rather than treated as not
                // initialized. For example, stored "A" and requested "B" gives ReInitialization.
                error(AdapterLoadError.ReInitialization)
            } else {
                success(InneractiveAdManager.wasInitialized())
            }
        } ?: success(InneractiveAdManager.wasInitialized())
    }

    override suspend fun createBannerAdapter(
        size: BannerSize,
        params: Map<String, Any?>,
        application: Application,
        activityRef: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> = FyberLoadParams.fromMap(params).map {
        // Consent is applied on every adapter creation, before construction, so the SDK's privacy
        // state matches the latest consent before any load.
        applyConsent(it.consent)
        FyberBannerAdapter(it, application)
    }

    override suspend fun createInterstitialAdapter(
        params: Map<String, Any?>,
        application: Application,
        activityRef: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> = FyberLoadParams.fromMap(params).map {
        applyConsent(it.consent)
        // Interstitial and rewarded both use FyberFullscreenAdapter, differing only in the
        // declared return type.
        FyberFullscreenAdapter(it)
    }

    override suspend fun createRewardedAdapter(
        params: Map<String, Any?>,
        application: Application,
        activityRef: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> = FyberLoadParams.fromMap(params).map {
        applyConsent(it.consent)
        FyberFullscreenAdapter(it)
    }

    /**
     * Completes an initialization started by FyberInitFunction: a successful SDK init records its
     * params; any other status fails with Initialization.
     */
    internal fun handleInitStatus(
        params: FyberInitParams,
        continuation: SafeContinuation<Either<AdapterLoadError, Unit>>,
        status: OnFyberMarketplaceInitializedListener.FyberInitStatus,
    ) {
        if (status == OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY) {
            XMediatorLogger.debug(Category.fyber, InitStatusLogMessage(status, 0) as () -> String)
            // Recording params only on success keeps failed attempts from triggering
            // ReInitialization later.
            singleInit.initParams = params
            continuation.resume(success(Unit))
        } else {
            XMediatorLogger.error(Category.fyber, InitStatusLogMessage(status, 1) as () -> String)
            continuation.resume(error(AdapterLoadError.Initialization))
        }
    }

    companion object {
        /**
         * Log-only vendor details come first; the SDK calls follow and depend solely on what is
         * present.
         */
        private fun applyConsent(consent: Consent) {
            val builder = StringBuilder("Consent status of vendorId:")
            // Without a vendor id, the log line is just the prefix.
            Consent.tcfVendorId?.let { tcfVendor ->
                builder.append(" $tcfVendor")
                ConsentUtils.hasTcConsent(tcfVendor)?.let { tcfVendorConsent ->
                    builder.append(" with value: $tcfVendorConsent")
                }
            }
            XMediatorLogger.debug(Category.fyber) { builder.toString() }
            // With no TC string available, no GDPR call is made.
            ConsentUtils.tcString?.let { tcString ->
                InneractiveAdManager.setGdprConsentString(tcString)
            }

            // A null doNotSell gives "1---", true gives "1YY-" and false gives "1YN-".
            when (consent.doNotSell) {
                null -> InneractiveAdManager.setUSPrivacyString("1---")
                else -> InneractiveAdManager.setUSPrivacyString(
                    if (consent.doNotSell) "1YY-" else "1YN-"
                )
            }
            // Marks the current audience as child-directed (COPPA)
            if (consent.isChildDirected == true) {
                // False or null makes no call, so this never clears a COPPA flag set earlier.
                InneractiveAdManager.currentAudienceAppliesToCoppa()
            }
        }
    }
}
