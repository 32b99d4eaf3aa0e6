/*
 * Connects AppLovin MAX to both the waterfall mediation contract and the client-bidding contract.
 * initialize parses the configuration under the name max and starts the adapters through
 * AdapterInitializer. It then checks the child-directed flag, applies AdapterFlags and starts the
 * SDK with a live activity or the given context. Companion fields hold the last activity reference
 * and context for all instances: initialize and the waterfall factories write the activity, and
 * initialize and isInitialized write the context. Waterfall factories expect a pre-built object of
 * a specific type under cached_ad. Bidder factories build new ads from the bid slot's ID and read
 * the shared activity or context.
 */
package com.drabenex.xmediator.mediation.applovin

import android.app.Activity
import android.app.Application
import android.content.Context
import com.applovin.sdk.AppLovinSdk
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.DebuggingSuiteSupport
import com.drabenex.xmediator.core.domain.mediation.adapters.IAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.IInterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.IRewardedAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.InitializationError
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.internal.AdapterFlags
import com.drabenex.xmediator.mediation.applovin.internal.AdapterInitializer
import com.drabenex.xmediator.mediation.applovin.internal.AdapterWrapper
import com.drabenex.xmediator.mediation.applovin.internal.ApplovinInterstitialWrapper
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinAdLoader
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinBidderAdapter
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinConfigParser
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInitParams
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInitializer
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinLoadBridge
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinRewardedAdapterWrapper
import com.drabenex.xmediator.mediation.applovin.internal.BannerParams
import com.drabenex.xmediator.mediation.applovin.internal.InterstitialParams
import com.drabenex.xmediator.mediation.applovin.internal.LogTags
import com.drabenex.xmediator.mediation.applovin.internal.MaxBannerAd
import com.drabenex.xmediator.mediation.applovin.internal.MaxBannerAdapter
import com.drabenex.xmediator.mediation.applovin.internal.MaxInterstitialAdapter
import com.drabenex.xmediator.mediation.applovin.internal.MaxRewardedAd
import com.drabenex.xmediator.mediation.applovin.internal.RewardedParams
import java.lang.ref.WeakReference

class XMediatorMaxMediationNetwork : ClientBidderNetwork, MediationNetwork, DebuggingSuiteSupport {
    /**
     * Shared by every instance, so whichever caller wrote last decides the activity and context
     * that bidder ads use.
     */
    companion object {
        private val networkName = LogTags.maxTag
        /**
         * Held weakly; once the activity is collected, get() returns null and callers fall back to
         * a context.
         */
        private var activityReference: WeakReference<Activity>? = null
        /**
         * Set only by initialize and isInitialized; reading it before either has run throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var applicationContext: Context
    }

    override suspend fun initialize(
        configuration: Map<String, Any>,
        context: Context,
        activityReference: WeakReference<Activity>?
    ): Either<Unit, InitializationError> {
        // Stored before anything can fail, so bidder creation has a fallback context even after a
        // failed initialize.
        applicationContext = context

        // Parsed once under the fixed name max with no version. The same result is reused further
        // down rather than parsed again.
        val parsedConfig = AppLovinConfigParser.parseConfig(
            networkName = "max",
            versionName = null,
            logTag = LogTags.maxTag,
            configuration = configuration,
        )
        // Adapters start only when parsing succeeded. A parse error falls through here and is
        // returned later, after the child-directed check.
        when (parsedConfig) {
            is Either.Error -> error(parsedConfig.error)

            is Either.Success -> {
                // Uses the given context's class loader. This runs before the child-directed
                // check, so adapters start even when that check then fails.
                AdapterInitializer.initializeAdapters(
                    context.classLoader,
                    parsedConfig.value
                )

                success(Unit)
            }
        }

        // A failed check returns its error before the activity reference and adapter flags are
        // written.
        val hasChildSafeFlag = AppLovinInitializer.checkChildDirected(configuration)
            .let {
                when (it) {
                    is Either.Error ->
                        return error(it.error)

                    is Either.Success ->
                        it.value
                }
            }

        XMediatorLogger.debug(LogTags.maxTag) { "Initializing MAX SDK" }

        // Written only after the check passes, so a failed initialize leaves the previously stored
        // reference in place.
        XMediatorMaxMediationNetwork.activityReference = activityReference

        // Flags come from the raw configuration map and are applied before the SDK is started.
        AdapterFlags.applyConfig(configuration)

        // Reuses the configuration parsed at the start; its error is only reported here
        val config = when (parsedConfig) {
            is Either.Error ->
                return error(parsedConfig.error)

            is Either.Success ->
                parsedConfig.value
        }

        // A still-live activity is preferred over the passed context for SDK start.
        AppLovinInitializer.initializeLocked(activityReference?.get() ?: context, config)
        return success(Unit)
    }

    /**
     * Queries the AppLovin SDK singleton directly; nothing in the companion state is consulted.
     */
    override fun isBaseSdkInitialized(context: Context): Boolean {
        return AppLovinSdk.getInstance(context).isInitialized
    }

    override suspend fun isInitialized(
        configuration: Map<String, Any>,
        context: Context,
    ): Either<Boolean, InitializationError> {
        // Records the context first, as initialize does, so a later bidder banner can fall back to
        // it.
        applicationContext = context
        val hasChildSafeFlag = AppLovinInitializer.checkChildDirected(configuration)
            .let {
                when (it) {
                    is Either.Error ->
                        return error(it.error)

                    is Either.Success ->
                        it.value
                }
            }

        AdapterFlags.applyConfig(configuration)
        // Uses the stored activity if it is still alive; this method never changes the stored
        // activity reference.
        AppLovinInitializer.applyConsent(
            context = activityReference?.get() ?: context,
            logTag = networkName,
            configuration = configuration,
        )

        val config = when (
            val parsedConfig = AppLovinConfigParser.parseConfig(
                networkName = "max",
                versionName = null,
                logTag = LogTags.maxTag,
                configuration = configuration,
            )
        ) {
            is Either.Error ->
                return error(parsedConfig.error)

            is Either.Success ->
                parsedConfig.value
        }

        // applicationContext was set to this call's context above, so that context is what
        // AppLovinInitializer.initialize receives.
        return AppLovinInitializer.initialize(config, applicationContext)
    }

    override suspend fun createBannerAdapter(
        bannerSize: BannerSize,
        configuration: Map<String, Any?>,
        context: Application,
        activityReference: WeakReference<Activity>?,
    ): Either<IAdapter, AdapterLoadError> {
        // Each waterfall factory overwrites the shared reference, even with null. A null here
        // makes later bidder banners use applicationContext.
        XMediatorMaxMediationNetwork.activityReference = activityReference

        AppLovinInitializer.applyConsent(
            context = activityReference?.get() ?: context,
            logTag = networkName,
            configuration = configuration,
        )

        // The safe cast turns an absent value or any type other than AdapterWrapper into
        // InvalidConfiguration.
        val bannerParams = configuration["cached_ad"]
            .let { it as? AdapterWrapper }
            ?.let { BannerParams(it) }
            ?.let { success(it) }
            ?: error(AdapterLoadError.InvalidConfiguration)

        return when (bannerParams) {
            is Either.Error -> error(bannerParams.error)
            is Either.Success -> success(MaxBannerAdapter(bannerParams.value))
        }
    }

    /**
     * If no live activity is stored, the context argument falls back to the lateinit
     * applicationContext. That fallback throws unless initialize or isInitialized ran first.
     */
    override suspend fun createBannerBidderAdapter(configuration: BannerBidderConfiguration): Either<IAdapter, AdapterLoadError> {
        // Built from the bid ID with empty mediation data and configuration. The foreground-load
        // delay is off and loading is on. showBannerAdViewByDefault follows
        // AppLovinInitParams.bannerBidEnabled. The ad is wrapped in AdapterWrapper, the type the
        // waterfall banner path reads from cached_ad.
        return MaxBannerAd(
            id = configuration.bidSlot.bidID,
            configReceiver = null,
            bannerSize = configuration.bannerSize,
            tag = networkName,
            additionalMediationData = mapOf(),
            foregroundLoadDelayEnabled = false,
            loadEnabled = true,
            showBannerAdViewByDefault = AppLovinInitParams.bannerBidEnabled,
            context = activityReference?.get() ?: applicationContext,
            configuration = mapOf(),
        ).let { AdapterWrapper(it) }
            .let { AppLovinBidderAdapter(it, configuration.bidSlot) }
            .let { success(it) }
    }

    override suspend fun createInterstitialAdapter(
        configuration: Map<String, Any?>,
        context: Application,
        activityReference: WeakReference<Activity>?,
    ): Either<IInterstitialAdapter, AdapterLoadError> {
        XMediatorMaxMediationNetwork.activityReference = activityReference

        AppLovinInitializer.applyConsent(
            context = activityReference?.get() ?: context,
            logTag = networkName,
            configuration = configuration,
        )

        // Interstitials must arrive under cached_ad as an AppLovinLoadBridge; absence or any other
        // type gives InvalidConfiguration.
        val interstitialParams = configuration["cached_ad"]
            .let { it as? AppLovinLoadBridge }
            ?.let { InterstitialParams(it) }
            ?.let { success(it) }
            ?: error(AdapterLoadError.InvalidConfiguration)

        return when (interstitialParams) {
            is Either.Error -> error(interstitialParams.error)
            is Either.Success -> MaxInterstitialAdapter(interstitialParams.value).let { success(it) }
        }
    }

    override suspend fun createInterstitialBidderAdapter(configuration: BidderConfiguration): Either<IInterstitialAdapter, AdapterLoadError> {
        XMediatorLogger.debug(LogTags.maxTag) { "Creating interstitial bidder adapter" }

        // Built from the bid ID alone with empty mediation data and configuration; delayShow takes
        // AppLovinInitParams.interstitialBidEnabled.
        return ApplovinInterstitialWrapper(
            bidID = configuration.bidSlot.bidID,
            logTag = networkName,
            additionalMediationData = mapOf(),
            delayShow = AppLovinInitParams.interstitialBidEnabled,
            configuration = mapOf(),
        ).let {
            // Wrapping in AppLovinLoadBridge gives bidder interstitials the same type the
            // waterfall path expects under cached_ad.
            AppLovinLoadBridge(it)
        }.let {
            AppLovinBidderAdapter(it, configuration.bidSlot)
        }.let {
            success(it)
        }
    }

    override suspend fun createRewardedAdapter(
        configuration: Map<String, Any?>,
        context: Application,
        activityReference: WeakReference<Activity>?,
    ): Either<IRewardedAdapter, AdapterLoadError> {
        XMediatorMaxMediationNetwork.activityReference = activityReference

        AppLovinInitializer.applyConsent(
            context = activityReference?.get() ?: context,
            logTag = networkName,
            configuration = configuration,
        )

        // Rewarded ads must arrive under cached_ad as an AppLovinAdLoader, or the factory returns
        // InvalidConfiguration.
        val rewardedParams = configuration["cached_ad"]
            .let { it as? AppLovinAdLoader }
            ?.let { RewardedParams(it) }
            ?.let { success(it) }
            ?: error(AdapterLoadError.InvalidConfiguration)

        return when (rewardedParams) {
            is Either.Error -> error(rewardedParams.error)
            is Either.Success -> AppLovinRewardedAdapterWrapper(rewardedParams.value).let { success(it) }
        }
    }

    override suspend fun createVideoBidderAdapter(configuration: BidderConfiguration): Either<IRewardedAdapter, AdapterLoadError> {
        XMediatorLogger.debug(LogTags.maxTag) { "Creating rewarded bidder adapter" }

        // Built from the bid ID with empty mediation data and configuration; delayShow follows
        // AppLovinInitParams.videoBidEnabled.
        return MaxRewardedAd(
            id = configuration.bidSlot.bidID,
            logTag = networkName,
            additionalMediationData = mapOf(),
            delayShow = AppLovinInitParams.videoBidEnabled,
            configuration = mapOf(),
        ).let {
            // AppLovinAdLoader is the same type the rewarded waterfall path reads from cached_ad.
            AppLovinAdLoader(it)
        }.let {
            AppLovinBidderAdapter(it, configuration.bidSlot)
        }.let {
            success(it)
        }
    }
}
