/*
 * Creates AppLovin MAX ad adapters for the mediation host, starts the MAX SDK, and forwards
 * events, user ids and adaptive banner heights to it. Each create call stores the activity
 * reference, applies consent, parses the ad config and wraps a MAX adapter. Banner, interstitial,
 * rewarded and app open adapters also receive any APS response pending for their slot as extras. A
 * weak activity reference in the companion is shared by all instances and is read by consent,
 * event tracking and user id updates, so those calls see the most recently stored activity.
 * Results come back as Either success or error values typed as Any?.
 */
package com.drabenex.xmediator.mediation.applovin

import android.app.Activity
import android.app.Application
import android.content.Context
import com.applovin.mediation.MaxAdFormat
import com.applovin.sdk.AppLovinSdk
import com.drabenex.xmediator.core.api.entities.AppEvent
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.ConfigurableMediationNetwork
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterBannerSizeResolver
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterConfiguration
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterEventTracker
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterProperty
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.DebuggingSuiteSupport
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.internal.AdapterFlags
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinConfigParser
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInitParams
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInitializer
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinInterstitialAdapter2
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinBannerAdapter3
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinRewardedAdapter
import com.drabenex.xmediator.mediation.applovin.internal.AppLovinRewardedAdapter2
import com.drabenex.xmediator.mediation.applovin.internal.AdapterInitializer
import com.drabenex.xmediator.mediation.applovin.internal.AdConfigParser
import com.drabenex.xmediator.mediation.applovin.internal.ApplovinInterstitialWrapper
import com.drabenex.xmediator.mediation.applovin.internal.AppOpenAdapter2
import com.drabenex.xmediator.mediation.applovin.internal.AppOpenAdapterImpl
import com.drabenex.xmediator.mediation.applovin.internal.BannerAdapterImpl
import com.drabenex.xmediator.mediation.applovin.internal.LogTags
import com.drabenex.xmediator.mediation.applovin.internal.MaxNativeAdPlaceholder
import com.drabenex.xmediator.mediation.applovin.internal.MaxNativeAdapter
import com.drabenex.xmediator.mediation.applovin.internal.PostbidParams
import com.drabenex.xmediator.mediation.applovin.max.aps.MaxMediationAPS
import java.lang.ref.WeakReference

/**
 * MAX adapter with postbid support.
 *
 * Pending Amazon APS responses are taken from MaxMediationAPS and handed
 * to the banner, interstitial, rewarded and app open adapters as extras.
 */
open class XMediatorMaxPostbidMediationNetwork :
    ConfigurableMediationNetwork,
    MediationNetwork,
    MediationAdapterEventTracker,
    MediationAdapterBannerSizeResolver,
    DebuggingSuiteSupport {

    /**
     * The reference is stored before consent so that resolveContext returns the new activity while
     * it is alive and the application otherwise.
     */
    final override suspend fun createBannerAdapter(
        size: BannerSize,
        configurationMap: Map<String, Any?>,
        application: Application,
        reference: WeakReference<Activity?>
    ): Any? {
        activityReference = reference
        AppLovinInitializer.applyConsent(resolveContext(application), logTag, configurationMap)
        // A parse error returns here, before popApsResponseMap runs, so no APS response is taken
        // for a banner that is never created.
        val bannerConfig = when (val parsed = AdConfigParser.parseConfig(configurationMap)) {
            is Either.Error -> return error(parsed.error)
            is Either.Success -> parsed.value
        }
        // Autorefresh settings come from the per-ad config, but disableAutoRetries is read from
        // the global AppLovinInitParams.
        return success(
            BannerAdapterImpl(
                AppLovinBannerAdapter3(
                    adUnitId   = bannerConfig.adUnitId,
                    adSpaceId  = bannerConfig.adSpace,
                    bannerSize = size,
                    logTag     = logTag,
                    extras     = popApsResponseMap(bannerConfig),
                    autorefresh = bannerConfig.maxEnableAutorefresh,
                    fixAutoRefresh = bannerConfig.fixAutoRefresh,
                    disableAutoRetries = AppLovinInitParams.bannerDisableAutoRetries,
                    application = application,
                    applovinLoadExtraParams = bannerConfig.loadExtraParams
                )
            )
        )
    }

    /**
     * Follows the same store, consent and parse order as the banner path, then wraps a MAX
     * interstitial.
     */
    final override suspend fun createInterstitialAdapter(
        configurationMap: Map<String, Any?>,
        application: Application,
        reference: WeakReference<Activity?>
    ): Any? {
        activityReference = reference
        AppLovinInitializer.applyConsent(resolveContext(application), logTag, configurationMap)
        val adConfig = when (val parsed = AdConfigParser.parseConfig(configurationMap)) {
            is Either.Error -> return error(parsed.error)
            is Either.Success -> parsed.value
        }
        // The APS extras are popped here, when the adapter is built, and not when it later loads.
        val wrapper = ApplovinInterstitialWrapper(
            adUnitId     = adConfig.adUnitId,
            logTag       = logTag,
            extras       = popApsResponseMap(adConfig),
            disableAutoRetries = AppLovinInitParams.interstitialDisableAutoRetries,
            loadExtraParams = adConfig.loadExtraParams
        )
        return success(AppLovinInterstitialAdapter2(wrapper))
    }

    /**
     * Builds the rewarded adapter the same way: parse first, then pop any APS extras for the slot.
     */
    final override suspend fun createRewardedAdapter(
        configurationMap: Map<String, Any?>,
        application: Application,
        reference: WeakReference<Activity?>
    ): Any? {
        activityReference = reference
        AppLovinInitializer.applyConsent(resolveContext(application), logTag, configurationMap)
        val adConfig = when (val parsed = AdConfigParser.parseConfig(configurationMap)) {
            is Either.Error -> return error(parsed.error)
            is Either.Success -> parsed.value
        }
        return success(
            AppLovinRewardedAdapter(
                AppLovinRewardedAdapter2(
                    adUnitId     = adConfig.adUnitId,
                    logTag       = logTag,
                    extras       = popApsResponseMap(adConfig),
                    disableAutoRetries = AppLovinInitParams.rewardedDisableAutoRetries,
                    loadExtraParams = adConfig.loadExtraParams
                )
            )
        )
    }

    /**
     * Builds the app open adapter; its fullscreen activity eligibility comes from the global init
     * params.
     */
    final override suspend fun createAppOpenAdapter(
        configurationMap: Map<String, Any?>,
        application: Application,
        reference: WeakReference<Activity?>
    ): Any? {
        activityReference = reference
        AppLovinInitializer.applyConsent(resolveContext(application), logTag, configurationMap)
        val adConfig = when (val parsed = AdConfigParser.parseConfig(configurationMap)) {
            is Either.Error -> return error(parsed.error)
            is Either.Success -> parsed.value
        }
        return success(
            AppOpenAdapterImpl(
                AppOpenAdapter2(
                    adUnitId                 = adConfig.adUnitId,
                    logTag                   = logTag,
                    extras                   = popApsResponseMap(adConfig),
                    isFullscreenActivityEligible = AppLovinInitParams.isFullscreenActivityEligible,
                    applovinLoadExtraParams  = adConfig.loadExtraParams
                )
            )
        )
    }

    /**
     * Native ads are the only format here that gets no APS extras.
     */
    final override suspend fun createNativeAdapter(
        configurationMap: Map<String, Any?>,
        application: Application,
        reference: WeakReference<Activity?>
    ): Any? {
        activityReference = reference
        AppLovinInitializer.applyConsent(resolveContext(application), logTag, configurationMap)
        val adConfig = when (val parsed = AdConfigParser.parseConfig(configurationMap)) {
            is Either.Error -> return error(parsed.error)
            is Either.Success -> parsed.value
        }

        // resolveContext is called after the reference is stored, so applicationContext receives
        // the activity when one is alive.
        return success(
            MaxNativeAdapter(
                adId = adConfig.adUnitId,
                applicationContext = resolveContext(application),
                logTag = logTag,
                disableAutoRetry = AppLovinInitParams.nativeDisableAutoRetries,
                loadExtraParams = adConfig.loadExtraParams
            )
        )
    }

    /**
     * Order matters: adapter setup, the child-directed check, flag application, and SDK start
     * under the lock.
     */
    override suspend fun initialize(
        configurationMap: Map<String, Any?>,
        context: Context,
        reference: WeakReference<Activity?>
    ): Any? {
        val maxConfig = AppLovinConfigParser.parseConfig("max", null, LogTags.maxTag, configurationMap)

        // Adapters are set up only when the config parses; a parse error is reported below
        if (maxConfig is Either.Success) {
            // Adapter initialization runs before the child-directed check, so it has already
            // happened when that check returns an error.
            AdapterInitializer.initializeAdapters(context.classLoader, maxConfig.value)
        }

        // A child-directed error returns before activityReference or AdapterFlags change, so the
        // earlier state is kept.
        when (val childDirected = AppLovinInitializer.checkChildDirected(configurationMap)) {
            is Either.Error -> return error(childDirected.error)
            is Either.Success -> Unit
        }
        activityReference = reference
        // Sets flags such as eventParamsAsString, which trackEvent reads later.
        AdapterFlags.applyConfig(configurationMap)
        // A config parse failure is reported only at this point, after the child-directed check
        // has passed.
        val config = when (maxConfig) {
            is Either.Error -> return error(maxConfig.error)
            is Either.Success -> maxConfig.value
        }
        AppLovinInitializer.initializeLocked(resolveContext(context), config)

        return success(Unit)
    }

    /**
     * Unlike initialize, this never stores an activity reference; it applies flags and consent
     * before parsing, then returns the initializer's result unchanged.
     */
    final override suspend fun isInitialized(
        configurationMap: Map<String, Any?>,
        context: Context
    ): Any? {
        when (val childDirected = AppLovinInitializer.checkChildDirected(configurationMap)) {
            is Either.Error -> return error(childDirected.error)
            is Either.Success -> Unit
        }
        AdapterFlags.applyConfig(configurationMap)
        AppLovinInitializer.applyConsent(resolveContext(context), logTag, configurationMap)

        val maxConfig = when (val parsed = AppLovinConfigParser.parseConfig("max", null, LogTags.maxTag, configurationMap)) {
            is Either.Error -> return error(parsed.error)
            is Either.Success -> parsed.value
        }

        return AppLovinInitializer.initialize(maxConfig, context)
    }

    /**
     * Asks the AppLovin SDK singleton for the given context directly, with no config parsing.
     */
    final override fun isBaseSdkInitialized(context: Context): Boolean =
        AppLovinSdk.getInstance(context).isInitialized

    /**
     * Events need a live activity to get the SDK instance; without one, the event is logged as a
     * warning and dropped.
     */
    final override fun trackEvent(event: AppEvent) {
        val activity = activityReference?.get()
        if (activity == null) {
            XMediatorLogger.warning(logTag) { "⚠️ No activity found to log ${event.name}" }
            return
        }

        val all = event.properties?.all
        // Example with the flag on: {"level": 3, "score": 1.5, "tags": [..]} becomes {"level":
        // "3", "score": "1.5"}, and the list is dropped. Float and Short values are dropped too,
        // because only the five listed types match.
        val params = if (AdapterFlags.eventParamsAsString) {
            // Only primitive and string values are passed, as strings; others are dropped
            all?.mapNotNull { (key, value) ->
                val strValue = when (value) {
                    is String  -> value
                    is Int     -> value.toString()
                    is Long    -> value.toString()
                    is Double  -> value.toString()
                    is Boolean -> value.toString()
                    else       -> null
                }
                strValue?.let { key to it }
            }?.toMap()
        } else {
            // Properties are passed as they are
            all
        }
        XMediatorLogger.debug(AppLovinInitializer.logTag) {
            "📢 Tracking Event: ${event.name} with params: $params"
        }
        val sdk = AppLovinSdk.getInstance(activity)
        // A null map, or an empty one such as when every value was dropped, uses the overload that
        // takes only the event name.
        if (params.isNullOrEmpty()) {
            sdk.eventService.trackEvent(event.name)
        } else {
            // When eventParamsAsString is off, the raw property map reaches the SDK through this
            // unchecked cast without any conversion of its values.
            @Suppress("UNCHECKED_CAST")
            sdk.eventService.trackEvent(event.name, params as Map<String, String>)
        }
    }

    /**
     * Only an Updated user id that is non-empty, with a live activity, reaches the SDK; every
     * other case is ignored apart from the debug log.
     */
    final override fun update(configuration: MediationAdapterConfiguration) {
        XMediatorLogger.debug(logTag) { "🔄 Updating adapter configuration: $configuration" }
        val userId = configuration.userId
        if (userId is MediationAdapterProperty.Updated<*>) {
            // A non-null value that is not a String makes this cast throw ClassCastException.
            val userIdValue = userId.value as String?
            if (!userIdValue.isNullOrEmpty()) {
                activityReference?.get()?.let { activity ->
                    XMediatorLogger.debug(AppLovinInitializer.logTag) { "🔄 Updating AppLovin SDK user id to: $userIdValue" }
                    val sdk = AppLovinSdk.getInstance(activity)
                    sdk.settings.setUserIdentifier(userIdValue)
                }
            }
        }
    }

    /**
     * Holds state shared by every instance of the network, including subclasses.
     */
    companion object {
        val logTag = LogTags.maxPobTag

        private val placeholder = MaxNativeAdPlaceholder()

        /**
         * Weak, so a stored activity can still be garbage collected; any create, initialize or
         * update call that stores a reference replaces the previous one.
         */
        internal var activityReference: WeakReference<Activity?>? = null

        /**
         * Example: if the stored activity has been collected, get() returns null and the passed
         * application context is used instead.
         */
        fun resolveContext(context: Context): Context =
            activityReference?.get() ?: context

        // Takes the pending APS response for the slot, if any, as a single-entry map
        private fun popApsResponseMap(adConfig: PostbidParams): Map<String, Any?> {
            // Configs without an APS slot id get no extras.
            val slotId = adConfig.apsSlotId ?: return emptyMap()
            val response = MaxMediationAPS.popResponseFor(slotId) ?: return emptyMap()
            // The pair's first element becomes the extras key and its second the value, giving a
            // single-entry map.
            return mapOf(response.first to response.second)
        }
    }

    /**
     * adWidthDp only appears in the log; the height comes from MAX's banner adaptive size.
     */
    final override fun calculateAdaptiveHeight(context: Context, adWidthDp: Int, suggestedHeightDp: Int?): Int? {
        // With no suggested value, the context-only overload is used; otherwise the suggested int
        // is passed to the overload that takes an int and a context.
        val adaptiveHeight = if (suggestedHeightDp == null) {
            MaxAdFormat.BANNER.getAdaptiveSize(context).height
        } else {
            MaxAdFormat.BANNER.getAdaptiveSize(suggestedHeightDp, context).height
        }
        XMediatorLogger.info(logTag) {
            "Adaptive banner height: $adaptiveHeight (width: $adWidthDp, requested: $suggestedHeightDp)"
        }
        return adaptiveHeight
    }
}
