/*
 * Serves Pangle as a mediation network that loads ads itself from parsed params. Each create
 * method parses params into PangleLoadParams, applies the parsed consent, and wraps the result in
 * a format-specific adapter, or passes the parse error on unchanged. initialize follows the same
 * parse-then-consent order with PangleInitParams and suspends until PangleInitCallback resumes it.
 * Unlike the client-bidder network, no loaded ad object is expected in params.
 */
package com.drabenex.xmediator.mediation.pangle

import android.app.Activity
import android.app.Application
import android.content.Context
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.wrapCallback
import com.drabenex.xmediator.mediation.pangle.adapter.mediation.PangleBannerAdapter
import com.drabenex.xmediator.mediation.pangle.adapter.mediation.PangleInterstitialAdapter
import com.drabenex.xmediator.mediation.pangle.adapter.mediation.PangleRewardedAdapter
import com.drabenex.xmediator.mediation.pangle.entities.PangleInitParams
import com.drabenex.xmediator.mediation.pangle.entities.PangleLoadParams
import com.drabenex.xmediator.mediation.pangle.utils.ConsentPangle
import java.lang.ref.WeakReference
import kotlin.coroutines.coroutineContext

internal class XMediatorPangleMediationNetwork : MediationNetwork {

    override suspend fun createBannerAdapter(
        size: BannerSize,
        params: Map<String, Any?>,
        application: Application,
        foregroundActivity: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> =
        when (val result = PangleLoadParams.fromParams(params)) {
            is Either.Error -> error(result.error)
            is Either.Success -> {
                // Consent is set again on every adapter creation, not only at init, so the consent
                // in these params is in place before the adapter exists.
                ConsentPangle.applyConsent(result.value.consent)
                // Only the banner adapter also takes the requested size; the interstitial and
                // rewarded adapters take just the load params.
                success(PangleBannerAdapter(result.value, size))
            }
        }

    override suspend fun createInterstitialAdapter(
        params: Map<String, Any?>,
        application: Application,
        foregroundActivity: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> =
        when (val result = PangleLoadParams.fromParams(params)) {
            is Either.Error -> error(result.error)
            is Either.Success -> {
                // Same parse, consent and wrap order as banner, without a size.
                ConsentPangle.applyConsent(result.value.consent)
                success(PangleInterstitialAdapter(result.value))
            }
        }

    override suspend fun createRewardedAdapter(
        params: Map<String, Any?>,
        application: Application,
        foregroundActivity: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> =
        when (val result = PangleLoadParams.fromParams(params)) {
            is Either.Error -> error(result.error)
            is Either.Success -> {
                // Same order again; the rewarded adapter gets the parsed params.
                ConsentPangle.applyConsent(result.value.consent)
                success(PangleRewardedAdapter(result.value))
            }
        }

    /**
     * A parse failure returns before consent is set or PAGSdk.init runs.
     */
    override suspend fun initialize(params: Map<String, Any?>, context: Context, foregroundActivity: WeakReference<Activity>): Either<AdapterLoadError, Unit> =
        when (val result = PangleInitParams.fromParams(params)) {
            is Either.Error -> error(result.error)
            is Either.Success -> {
                val initParams = result.value
                ConsentPangle.applyConsent(initParams.consent)
                // The continuation goes to PangleInitCallback, whose resume with success or
                // Initialization error becomes this method's result.
                wrapCallback(coroutineContext) { continuation ->
                    val callback = PangleInitCallback(continuation)
                    PAGSdk.init(context, initParams.toInitConfig(context), callback)
                }
            }
        }

    /**
     * Both networks read the same static PAGSdk.isInitSuccess, so they report the same init state;
     * params and context are unused.
     */
    override suspend fun isInitialized(params: Map<String, Any?>, context: Context): Either<AdapterLoadError, Boolean> =
        success(PAGSdk.isInitSuccess())
}
