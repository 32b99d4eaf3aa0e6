/*
 * Serves Google ads both as a client-side bidder and as a mediation network, with shared state
 * kept in the config field. initialize or isInitialized builds a GoogleAdsConfig and stores it
 * there. Each bidder create method fails with an Initialization error until config is set. After
 * that, a bidder method builds request params with buildBidParams and returns a biddable ad wired
 * to a Transport, an EcpmCalculator, the main dispatcher and, if enabled, a format registry cache.
 * The mediation create methods load nothing themselves; they expect a biddable ad of the matching
 * type under "google-ad" plus a placement ID in the map, and wrap it in a display adapter. If
 * either value is missing they fail with RequestFailed(100001).
 */
package com.drabenex.xmediator.mediation.google_ads

import android.app.Application
import android.content.Context
import android.view.ViewGroup
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.BannerEvents
import com.drabenex.xmediator.core.domain.mediation.adapters.Displayable
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialEvents
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialOptions
import com.drabenex.xmediator.core.domain.mediation.adapters.RewardedEvents
import com.drabenex.xmediator.core.domain.mediation.adapters.RewardedOptions
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.InitializationError
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.mediation.google_ads.internal.AdRequestConfigurator
import com.drabenex.xmediator.mediation.google_ads.internal.AdInstanceInfo
import com.drabenex.xmediator.mediation.google_ads.internal.AdRequestInfo
import com.drabenex.xmediator.mediation.google_ads.internal.AdapterInfo
import com.drabenex.xmediator.mediation.google_ads.internal.AdSessionRegistry
import com.drabenex.xmediator.mediation.google_ads.internal.BannerAdRegistry
import com.drabenex.xmediator.mediation.google_ads.internal.ConsentState
import com.drabenex.xmediator.mediation.google_ads.internal.EcpmCalculator
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsBannerAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsBannerBiddableAd
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsConfig
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsInitializer
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsInterstitialAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleAdsInterstitialBiddableAd
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleBiddableAd
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleCategories
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleRewardedAdapter
import com.drabenex.xmediator.mediation.google_ads.internal.InterstitialAdRegistry
import com.drabenex.xmediator.mediation.google_ads.internal.Transport
import kotlinx.coroutines.Dispatchers
import java.lang.ref.WeakReference

/**
 * The same instance answers both interfaces, so a config stored by the mediation-side initialize
 * is what the bidder-side methods read.
 */
class XMediatorGoogleAdsClientBiddingNetwork : ClientBidderNetwork, MediationNetwork {
    /**
     * Stays null until initialize or isInitialized runs and is overwritten on each of those calls;
     * a null value disables every registry cache and blocks the bidder methods.
     */
    var config: GoogleAdsConfig? = null

    override suspend fun initialize(
        configuration: Map<String, Any?>,
        context: Context,
        reference: WeakReference<ViewGroup>
    ): Either<InitializationError, Unit> {
        // The config is stored before the initializer runs, so bidder methods can use it even when
        // initialization itself returns an error.
        val config = GoogleAdsConfig.ConfigFactory.create(context, configuration)
        this.config = config
        val bidData = config.adapterConfig
        AdRequestConfigurator.setChildDirectedTreatment(bidData.consent.isChildDirected)

        // The initializer receives only the adapter part of the config; the caching and ecpm flags
        // stay local to this class.
        return GoogleAdsInitializer.initialize(context, bidData)
    }

    override suspend fun isInitialized(
        configuration: Map<String, Any?>,
        context: Context
    ): Either<InitializationError, Boolean> {
        // Rebuilding the config here means a caller that only checks isInitialized still leaves
        // the bidder methods usable; the returned value is just the initializer's flag.
        config = GoogleAdsConfig.ConfigFactory.create(context, configuration)
        return GoogleAdsInitializer.initialized.success()
    }

    override suspend fun createBannerAdapter(
        size: BannerSize,
        configuration: Map<String, Any?>,
        application: Application,
        reference: WeakReference<ViewGroup>
    ): Either<AdapterLoadError, Displayable<BannerEvents, BannerSize>> {
        // The placement ID is read from the string key and the ad from the shared ad key; a
        // missing key or a value of the wrong type yields null.
        val adId = configuration.placementId
        val ad = configuration.googleBannerAd
        
        // Both values are required; if either is null the fixed code 100001 is returned and no
        // adapter is created.
        if (adId == null || ad == null) return AdapterLoadError.RequestFailed(100001).error()
        
        // The network name is optional and may be passed as null when the sub-network key is
        // absent or not a string.
        return GoogleAdsBannerAdapter(
            adId = adId,
            network = configuration.networkName,
            googleAd = ad,
            cache = if (config?.biddingCacheBanner == true) {
                // The shared banner registry is used only when config exists and its banner cache
                // flag is true; before initialization this is always null.
                BannerAdRegistry
            } else {
                null
            }
        ).success()
    }

    /**
     * Bidder path for banners: unlike the mediation path, this creates the ad that will load and
     * bid rather than wrapping an existing one.
     */
    override suspend fun createBannerBidderAdapter(configuration: BannerBidderConfiguration): Either<AdapterLoadError, Displayable<BannerEvents, BannerSize>> {
        // The shadowing local gives a non-null snapshot of the field for the rest of the call, so
        // a concurrent overwrite cannot turn it null midway.
        val config = config ?: return AdapterLoadError.Initialization.error()
        
        // The child-directed flag is applied again on each bid request, so it follows whichever
        // config is current at the time of the call.
        AdRequestConfigurator.setChildDirectedTreatment(config.adapterConfig.consent.isChildDirected)
        
        val request = buildBidParams(configuration)
        // Client-bid instances carry the c2s tag with null adapter and network names; only the
        // partner name comes from the request params.
        val info = AdInstanceInfo(GoogleCategories.c2sTag, null, request.partnerName, null)
        
        return GoogleAdsBannerBiddableAd(
            context = config.context,
            request = configuration.bidSlot,
            resolver = Transport(AdapterInfo("BAN"), request, WeakReference(null)),
            size = configuration.bannerSize,
            info = request,
            instanceInfo = info,
            calculatorFactory = EcpmCalculator(info, request.test, config.ecpmLegacyDisabled, config.ecpmRecursive, config.ecpmRecursiveFallback),
            mainDispatcher = Dispatchers.Main,
            cache = if (config.biddingCacheBanner) BannerAdRegistry else null
        ).success()
    }

    override suspend fun createInterstitialAdapter(
        configuration: Map<String, Any?>,
        application: Application,
        reference: WeakReference<ViewGroup>
    ): Either<AdapterLoadError, Displayable<InterstitialEvents, InterstitialOptions>> {
        val adId = configuration.placementId
        val ad = configuration.googleInterstitialAd
        // The field is read once into a local so the cache choice below uses a single consistent
        // value.
        val config = config
        
        // Same rule as banners: a missing placement ID or interstitial ad returns
        // RequestFailed(100001).
        if (adId == null || ad == null) return AdapterLoadError.RequestFailed(100001).error()
        
        return GoogleAdsInterstitialAdapter(
            adId = adId,
            googleAd = ad,
            network = configuration.networkName,
            cache = if (config?.biddingCacheInterstitial == true) {
                // The interstitial registry applies only when config is set and its interstitial
                // cache flag is true.
                InterstitialAdRegistry
            } else {
                null
            }
        ).success()
    }

    /**
     * Interstitial bidder path; it mirrors the banner bidder apart from having no size and using
     * its own format label and registry.
     */
    override suspend fun createInterstitialBidderAdapter(configuration: BidderConfiguration): Either<AdapterLoadError, Displayable<InterstitialEvents, InterstitialOptions>> {
        val config = config ?: return AdapterLoadError.Initialization.error()
        
        AdRequestConfigurator.setChildDirectedTreatment(config.adapterConfig.consent.isChildDirected)
        
        val request = buildBidParams(configuration)
        val info = AdInstanceInfo(GoogleCategories.c2sTag, null, request.partnerName, null)
        
        // Builds the interstitial biddable ad that a later mediation call is expected to find
        // under the shared ad key.
        return GoogleAdsInterstitialBiddableAd(
            context = config.context,
            request = configuration.bidSlot,
            resolver = Transport(AdapterInfo("ITT"), request, WeakReference(null)),
            instanceInfo = info,
            calculatorFactory = EcpmCalculator(info, request.test, config.ecpmLegacyDisabled, config.ecpmRecursive, config.ecpmRecursiveFallback),
            mainDispatcher = Dispatchers.Main,
            cache = if (config.biddingCacheInterstitial) InterstitialAdRegistry else null
        ).success()
    }

    /**
     * Rewarded mediation path; it expects a GoogleBiddableAd under the shared ad key.
     */
    override suspend fun createRewardedAdapter(
        configuration: Map<String, Any?>,
        application: Application,
        reference: WeakReference<ViewGroup>
    ): Either<AdapterLoadError, Displayable<RewardedEvents, RewardedOptions>> {
        val adId = configuration.placementId
        val ad = configuration.googleRewardedAd
        val config = config
        
        if (adId == null || ad == null) return AdapterLoadError.RequestFailed(100001).error()
        
        // Unlike the other wrappers, this one also receives the ad's own instance info as its
        // logger.
        return GoogleRewardedAdapter(
            adId = adId,
            network = configuration.networkName,
            googleAd = ad,
            logger = ad.instanceInfo,
            cache = if (config?.biddingCacheRewarded == true) {
                // The rewarded cache is the session registry, chosen when config is set and its
                // rewarded cache flag is true.
                AdSessionRegistry
            } else null
        ).success()
    }

    /**
     * The video bidder produces a rewarded-typed ad, so its output is what the rewarded mediation
     * path later unwraps.
     */
    override suspend fun createVideoBidderAdapter(configuration: BidderConfiguration): Either<AdapterLoadError, Displayable<RewardedEvents, RewardedOptions>> {
        val config = config ?: return AdapterLoadError.Initialization.error()
        
        AdRequestConfigurator.setChildDirectedTreatment(config.adapterConfig.consent.isChildDirected)
        
        val request = buildBidParams(configuration)
        val info = AdInstanceInfo(GoogleCategories.c2sTag, null, request.partnerName, null)
        
        // Uses the rewarded label for the transport and the session registry for caching; the ecpm
        // and dispatcher wiring matches the other bidders.
        return GoogleBiddableAd(
            context = config.context,
            request = configuration.bidSlot,
            resolver = Transport(AdapterInfo("REW"), request, WeakReference(null)),
            instanceInfo = info,
            calculatorFactory = EcpmCalculator(info, request.test, config.ecpmLegacyDisabled, config.ecpmRecursive, config.ecpmRecursiveFallback),
            mainDispatcher = Dispatchers.Main,
            cache = if (config.biddingCacheRewarded) AdSessionRegistry else null
        ).success()
    }

    // Request params for a client-side bid; falls back to the bidder's own consent when not initialized.
    fun buildBidParams(configuration: BidderConfiguration) = AdRequestInfo(
        bidId = configuration.bidSlot.bidID,
        test = config?.test ?: false,
        adapterName = null,
        networkName = null,
        partnerName = config?.partnerName,
        null,
        null,
        null,
        null,
        consent = config?.adapterConfig?.consent ?: configuration.consent.let { consent ->
            ConsentState(
                consent.hasUserConsent,
                consent.doNotSell,
                consent.isChildDirected,
                consent.economicArea,
                false
            )
        },
        mediationPartner = config?.mediationName ?: "XMediator",
        blockDescendantsFocusability = config?.blockDescendantsFocusability ?: false,
        null,
        true,
        false,
        false,
        false,
        false,
        false,
        false,
        null,
        null,
        null,
        null
    )
}

/**
 * A safe cast turns a missing key or a non-string value into null instead of throwing.
 */
private fun Map<String, Any?>.getString(key: String): String? = this[key] as? String
private val Map<String, Any?>.placementId get() = getString("google-placement-id")
private val Map<String, Any?>.networkName get() = getString("sub-network-name")
/**
 * All three ad getters read the same key, and only the cast decides the format; for example, a
 * banner ad stored there makes the interstitial and rewarded getters return null.
 */
private val Map<String, Any?>.googleBannerAd get() = this["google-ad"] as? GoogleAdsBannerBiddableAd
private val Map<String, Any?>.googleInterstitialAd get() = this["google-ad"] as? GoogleAdsInterstitialBiddableAd
private val Map<String, Any?>.googleRewardedAd get() = this["google-ad"] as? GoogleBiddableAd
