/*
 * Connects the mediation SDK to BidMachine for both client-side bidding and mediated ad loading.
 * initialize reads seller, store, consent, test and logging settings from the parameter map, sets
 * up BidMachine and keeps the context. The three bidder-adapter factories depend on that stored
 * context, so initialize must succeed before they are called. The banner, interstitial and
 * rewarded factories need no context. Each reapplies consent and wraps a BidMachine request passed
 * in the parameters, provided that request already carries an auction result.
 */
package com.drabenex.xmediator.mediation.stack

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
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.mediation.stack.adapter.bidder.StackBannerBidderAdapter
import com.drabenex.xmediator.mediation.stack.adapter.bidder.StackInterstitialBidderAdapter
import com.drabenex.xmediator.mediation.stack.adapter.bidder.StackVideoBidderAdapter
import com.drabenex.xmediator.mediation.stack.adapter.mediation.StackBannerAdapter
import com.drabenex.xmediator.mediation.stack.adapter.mediation.StackInterstitialAdapter
import com.drabenex.xmediator.mediation.stack.adapter.mediation.StackRewardedAdapter
import com.drabenex.xmediator.mediation.stack.entities.Consent
import com.drabenex.xmediator.mediation.stack.entities.StackInitParams
import com.drabenex.xmediator.mediation.stack.utils.Stack
import io.bidmachine.BidMachine
import io.bidmachine.TargetingParams
import io.bidmachine.banner.BannerRequest
import io.bidmachine.interstitial.InterstitialRequest
import io.bidmachine.rewarded.RewardedRequest
import java.lang.ref.WeakReference

internal class XMediatorStackMediationNetwork : ClientBidderNetwork, MediationNetwork {

    /**
     * Null until an initialize call succeeds, and the bidder factories return InvalidConfiguration
     * while it is null. A failed initialize returns before this is assigned, so any earlier value
     * stays.
     */
    private var context: Context? = null

    override suspend fun initialize(
        parameters: Map<String, Any?>,
        context: Context,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> {
        // The as? casts turn a missing key or a non-String value into null. Only seller_id is
        // required below, while store_url and store_id may stay null.
        val sellerId = parameters["seller_id"] as? String
        val storeUrl = parameters["store_url"] as? String
        val storeId = parameters["store_id"] as? String
        val consent = Consent.fromParams(parameters)
        // toString on a missing value gives "null", so an absent key reads as false. Only text
        // equal to "true", ignoring case, turns a flag on: Boolean true or "TRUE" do, but 1 does
        // not.
        val testMode = parameters["test"].toString().toBoolean()
        val verbose = parameters["verbose"].toString().toBoolean()
        val initParams: Either<AdapterLoadError, StackInitParams> = if (sellerId == null) {
            AdapterLoadError.Initialization.error()
        } else {
            StackInitParams(
                sellerId = sellerId,
                storeUrl = storeUrl,
                storeId = storeId,
                consent = consent,
                testMode = testMode,
                verbose = verbose
            ).success()
        }

        // Returns the error before any state is touched, so a missing seller_id leaves both
        // context and BidMachine unchanged.
        val params: StackInitParams = when (initParams) {
            is Either.Error -> return initParams.error.error()
            is Either.Success -> initParams.value
        }

        // Stored so the bidder factories below can hand it to their adapters.
        this.context = context
        BidMachine.initialize(context, params.sellerId)
        BidMachine.setTestMode(params.testMode)
        BidMachine.setLoggingEnabled(params.verbose)
        Stack.applyConsent(params.consent)

        // Targeting is set only when store_url is given, and in that case it carries just the
        // store URL.
        params.storeUrl?.let {
            val targeting = TargetingParams().apply {
                setStoreUrl(it)
            }
            BidMachine.setTargetingParams(targeting)
        }
        return Unit.success()
    }

    /**
     * Ignores its arguments and reports BidMachine's own state, which is separate from whether
     * this instance stored a context.
     */
    override suspend fun isInitialized(parameters: Map<String, Any?>, context: Context): Either<AdapterLoadError, Boolean> =
        BidMachine.isInitialized().success()

    /**
     * Each bidder factory checks the context kept by initialize, and the !! relies on that check.
     * Before any successful initialize, every call yields InvalidConfiguration.
     */
    override suspend fun createBannerBidderAdapter(configuration: BannerBidderConfiguration): Either<AdapterLoadError, BidderAdapter> =
        if (context == null) {
            AdapterLoadError.InvalidConfiguration.error()
        } else {
            StackBannerBidderAdapter(configuration.bannerSize, configuration.bidSlot, context!!, configuration.consent).success()
        }

    override suspend fun createInterstitialBidderAdapter(configuration: BidderConfiguration): Either<AdapterLoadError, BidderAdapter> =
        if (context == null) {
            AdapterLoadError.InvalidConfiguration.error()
        } else {
            StackInterstitialBidderAdapter(configuration.bidSlot, context!!, configuration.consent).success()
        }

    override suspend fun createVideoBidderAdapter(configuration: BidderConfiguration): Either<AdapterLoadError, BidderAdapter> =
        if (context == null) {
            AdapterLoadError.InvalidConfiguration.error()
        } else {
            StackVideoBidderAdapter(configuration.bidSlot, context!!, configuration.consent).success()
        }

    override suspend fun createBannerAdapter(
        bannerSize: BannerSize,
        parameters: Map<String, Any?>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        // Consent from these parameters is applied on every adapter creation, even when the
        // request then turns out to be missing.
        val consent = Consent.fromParams(parameters)
        Stack.applyConsent(consent)
        // The request must already be in the map under banner_request. A missing or wrongly typed
        // value gives InvalidConfiguration, and a request whose auctionResult is null gives
        // RequestFailed with reason no_auction.
        val request = parameters["banner_request"] as? BannerRequest
        return if (request == null) {
            AdapterLoadError.InvalidConfiguration.error()
        } else if (request.auctionResult == null) {
            AdapterLoadError.RequestFailed(reason = "no_auction").error()
        } else {
            StackBannerAdapter(request, application).success()
        }
    }

    override suspend fun createInterstitialAdapter(
        parameters: Map<String, Any?>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> {
        // Applies consent first, as the banner path does, before the request is checked.
        val consent = Consent.fromParams(parameters)
        Stack.applyConsent(consent)
        // Same checks as the banner path, keyed by interstitial_request.
        val request = parameters["interstitial_request"] as? InterstitialRequest
        return if (request == null) {
            AdapterLoadError.InvalidConfiguration.error()
        } else if (request.auctionResult == null) {
            AdapterLoadError.RequestFailed(reason = "no_auction").error()
        } else {
            StackInterstitialAdapter(request, application).success()
        }
    }

    override suspend fun createRewardedAdapter(
        parameters: Map<String, Any?>,
        application: Application,
        activityWeakReference: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> {
        val consent = Consent.fromParams(parameters)
        Stack.applyConsent(consent)
        // Same checks keyed by rewarded_request, so only a request that carries an auction result
        // becomes a StackRewardedAdapter.
        val request = parameters["rewarded_request"] as? RewardedRequest
        return if (request == null) {
            AdapterLoadError.InvalidConfiguration.error()
        } else if (request.auctionResult == null) {
            AdapterLoadError.RequestFailed(reason = "no_auction").error()
        } else {
            StackRewardedAdapter(request, application).success()
        }
    }
}
