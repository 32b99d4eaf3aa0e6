/*
 * Connects the mediation core to the IronSource SDK: it reports whether IronSource is initialized,
 * initializes it, supplies server-bidding parameters and builds interstitial, banner and rewarded
 * adapters. Before initializing or building an adapter, it parses consent data from the incoming
 * parameter map and pushes it to IronSource as consent and metadata flags. One
 * IronSourceInitializer is shared by all of these paths. Its initParams are read by the bidding
 * adapters to get the application context and by isInitialized to compare app keys. For each ad
 * format, a bidding adapter is chosen only when the load parameters carry a payload and that
 * format's toggle is on; otherwise the non-bidding adapter is built.
 */
package com.drabenex.xmediator.mediation.ironsource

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
import com.drabenex.xmediator.core.domain.prebid.entities.ServerBidderAdapterResponse
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.ironsource.bidding.IronSourceBannerBiddingAdapter
import com.drabenex.xmediator.mediation.ironsource.bidding.IronSourceInterstitialBiddingAdapter
import com.drabenex.xmediator.mediation.ironsource.bidding.IronSourceRewardedBiddingAdapter
import com.drabenex.xmediator.mediation.ironsource.init.IronSourceInitializer
import com.drabenex.xmediator.mediation.ironsource.init.IronSourceToggles
import com.drabenex.xmediator.mediation.ironsource.utils.getLoggerCategory
import com.ironsource.mediationsdk.IronSource
import com.weldedor.android.xmediator.core.api.ConsentUtils
import java.lang.ref.WeakReference

class XMediatorIronSourceMediationNetwork : ServerBidderNetwork, MediationNetwork {

    /**
     * Holds the initialization state. Its initParams are non-null once initialization has run, and
     * the other methods read that to decide whether IronSource is ready.
     */
    private val initializer = IronSourceInitializer()

    /**
     * Reads the vendor id from Consent itself, not from the instance parsed by callers, and asks
     * ConsentUtils whether that vendor has consent. The answer is forwarded to IronSource only
     * when it is non-null. The log line is always written; if no vendor id exists, it contains
     * only the prefix.
     */
    private fun applyUserConsent() {
        val builder = StringBuilder("Setting setHasUserConsent of vendorId:")
        val vendorId: Number? = Consent.vendorId
        if (vendorId != null) {
            builder.append(" ${vendorId.toInt()}")
            val boolean: Boolean? = ConsentUtils.hasAcConsent(vendorId.toInt())
            builder.append(" with value: $boolean")
            boolean?.let {
                IronSource.setConsent(it)
            }
        }
        XMediatorLogger.debug(Category.getLoggerCategory()) { builder.toString() }
    }

    /**
     * A null value leaves IronSource metadata untouched. A non-null value sets both the
     * child-directed and the device-id opt-out flags to the same string, so true yields "true" for
     * both keys.
     */
    private fun setChildDirected(value: Boolean?) {
        value?.let { boolValue ->
            IronSource.setMetaData("is_child_directed", if (boolValue) "true" else "false")
            IronSource.setMetaData("is_deviceid_optout", if (boolValue) "true" else "false")
        }
    }

    /**
     * The adapter is always created successfully; failure can only surface later, from
     * getServerParams.
     */
    override fun createBannerServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        success(object : ServerBidderAdapter {
            override suspend fun getServerParams(): Either<AdapterLoadError, ServerBidderAdapterResponse> {
                // The context comes from the shared initializer, so before initialization this
                // passes null instead of a context.
                val buyerUid = IronSource.getISDemandOnlyBiddingData(initializer.initParams?.applicationContext)
                // A null or blank bidding token is reported as an initialization error instead of
                // sending an empty buyer_uid to the server.
                return if (buyerUid.isNullOrBlank()) {
                    error(AdapterLoadError.Initialization)
                } else {
                    success(
                        ServerBidderAdapterResponse(
                            serverParams = mapOf("buyer_uid" to buyerUid)
                        )
                    )
                }
            }
        })

    /**
     * Same token lookup and error rule as the banner bidder. The three format bidders differ only
     * in which factory method returns them.
     */
    override fun createInterstitialServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        success(object : ServerBidderAdapter {
            override suspend fun getServerParams(): Either<AdapterLoadError, ServerBidderAdapterResponse> {
                val buyerUid = IronSource.getISDemandOnlyBiddingData(initializer.initParams?.applicationContext)
                return if (buyerUid.isNullOrBlank()) {
                    error(AdapterLoadError.Initialization)
                } else {
                    success(
                        ServerBidderAdapterResponse(
                            serverParams = mapOf("buyer_uid" to buyerUid)
                        )
                    )
                }
            }
        })

    /**
     * Same token lookup and error rule as the banner bidder.
     */
    override fun createVideoServerBidderAdapter(): Either<AdapterLoadError, ServerBidderAdapter> =
        success(object : ServerBidderAdapter {
            override suspend fun getServerParams(): Either<AdapterLoadError, ServerBidderAdapterResponse> {
                val buyerUid = IronSource.getISDemandOnlyBiddingData(initializer.initParams?.applicationContext)
                return if (buyerUid.isNullOrBlank()) {
                    error(AdapterLoadError.Initialization)
                } else {
                    success(
                        ServerBidderAdapterResponse(
                            serverParams = mapOf("buyer_uid" to buyerUid)
                        )
                    )
                }
            }
        })

    override suspend fun initialize(
        initializationParams: Map<String, Any?>,
        application: Context,
        activityReference: WeakReference<Activity>
    ): Either<AdapterLoadError, Unit> {
        // Consent and privacy metadata are applied before initializer.initialize runs, so they are
        // already set on IronSource when the SDK starts.
        val consent = Consent.fromParams(initializationParams)
        applyUserConsent()
        // Only this path forwards do_not_sell. A null value sets no metadata.
        consent.doNotSell?.let { doNotSell ->
            IronSource.setMetaData("do_not_sell", if (doNotSell) "true" else "false")
        }
        setChildDirected(consent.isChildDirected)
        return initializer.initialize(initializationParams, application)
    }

    /**
     * Three outcomes: params that fail to parse return their error; a different app key from an
     * existing initialization returns ReInitialization; otherwise the result reports whether
     * initialization has happened. For example, if the network was initialized with key "A" and is
     * asked about "B", the result is ReInitialization; if it was never initialized, the result is
     * success(false).
     */
    override suspend fun isInitialized(
        initializationParams: Map<String, Any?>,
        application: Context,
    ): Either<AdapterLoadError, Boolean> {
        return when (val result = IronSourceInitParams.fromParams(application, initializationParams)) {
            is Either.Error -> error(result.error)
            is Either.Success -> {
                val ironSourceInitParams = result.value
                val initParams = initializer.initParams
                // A different app key than the one already initialized requires a re-initialization
                if (initParams != null && initParams.appKey != ironSourceInitParams.appKey) {
                    error(AdapterLoadError.ReInitialization)
                } else {
                    success(initializer.initParams != null)
                }
            }
        }
    }

    override suspend fun createInterstitialAdapter(
        adapterTypeParams: Map<String, Any?>,
        application: Application,
        activityReference: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> {
        // Consent is refreshed each time an adapter is built, not only at initialization.
        val consent = Consent.fromParams(adapterTypeParams)
        applyUserConsent()
        setChildDirected(consent.isChildDirected)
        // A parse error is returned as is, and no adapter is created.
        val loadParams = IronSourceLoadParams.fromParams(adapterTypeParams)
        when(loadParams) {
            is Either.Error -> return error(loadParams.error)
            is Either.Success -> {
                // Both conditions must hold for the bidding adapter. A payload with the toggle
                // off, or the toggle on with no payload, falls back to
                // IronSourceInterstitialAdapter.
                return success(
                    if (loadParams.value.payload != null && IronSourceToggles.interstitialBiddingEnabled) {
                        IronSourceInterstitialBiddingAdapter(activityReference, loadParams.value)
                    } else {
                        IronSourceInterstitialAdapter(activityReference, loadParams.value)
                    }
                )
            }
        }
    }

    /**
     * Follows the same consent and selection steps as createInterstitialAdapter, using
     * bannerBiddingEnabled, and passes the requested size to whichever adapter is built.
     */
    override suspend fun createBannerAdapter(
        size: BannerSize,
        adapterTypeParams: Map<String, Any?>,
        application: Application,
        activityReference: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        val consent = Consent.fromParams(adapterTypeParams)
        applyUserConsent()
        setChildDirected(consent.isChildDirected)

        val loadParams = IronSourceLoadParams.fromParams(adapterTypeParams)
        when(loadParams) {
            is Either.Error -> return error(loadParams.error)
            is Either.Success -> {
                return success(
                    if (loadParams.value.payload != null && IronSourceToggles.bannerBiddingEnabled) {
                        IronSourceBannerBiddingAdapter(activityReference, loadParams.value, size)
                    } else {
                        IronSourceBannerAdapter(activityReference, loadParams.value, size)
                    }
                )
            }
        }
    }

    /**
     * Follows the same consent and selection steps as createInterstitialAdapter, using
     * rewardedBiddingEnabled to choose between the two rewarded adapters.
     */
    override suspend fun createRewardedAdapter(
        adapterTypeParams: Map<String, Any?>,
        application: Application,
        activityReference: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> {
        val consent = Consent.fromParams(adapterTypeParams)
        applyUserConsent()
        setChildDirected(consent.isChildDirected)
        val loadParams = IronSourceLoadParams.fromParams(adapterTypeParams)
        when(loadParams) {
            is Either.Error -> return error(loadParams.error)
            is Either.Success -> {
                return success(
                    if (loadParams.value.payload != null && IronSourceToggles.rewardedBiddingEnabled) {
                        IronSourceRewardedBiddingAdapter(activityReference, loadParams.value)
                    } else {
                        IronSourceRewardedAdapter(activityReference, loadParams.value)
                    }
                )
            }
        }
    }
}
