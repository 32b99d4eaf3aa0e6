/*
 * Runs one ad resolution for a placement: it creates a request id, gathers bids, builds a
 * waterfall request with session flags, cache info and tracking, builds an adapter loader, and
 * hands all of it to a WaterfallResolver whose result becomes the result of resolve. Each resolver
 * is tied to the single AdCacheType given at construction, which fixes the ad format and, for
 * banners only, the banner size. Bids are fetched before anything else is built, so the waterfall
 * work starts only once prebidding is done.
 */
package com.drabenex.xmediator.core.domain.adrepository

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.di.CoreDependencies
import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adrepository.entities.ResolutionSettings
import com.drabenex.xmediator.core.domain.adrepository.entities.adCacheTypeOf
import com.drabenex.xmediator.core.domain.adrepository.entities.toAdType
import com.drabenex.xmediator.core.domain.adrepository.utils.log
import com.drabenex.xmediator.core.domain.buffer.NotifyServiceFactory
import com.drabenex.xmediator.core.domain.buffer.utils.BidsFactory
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository
import com.drabenex.xmediator.core.domain.tracking.CacheTrackingProvider
import com.drabenex.xmediator.core.domain.waterfall.AdLifecycleFactory
import com.drabenex.xmediator.core.domain.waterfall.WaterfallStatsTracker
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallLoadedFactory
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallRequest
import com.drabenex.xmediator.core.infrastructure.providers.RandomUuidGenerator
import com.drabenex.xmediator.core.infrastructure.providers.UuidGenerator
import com.drabenex.xmediator.core.infrastructure.repositories.DefaultSessionParamsRepository
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider
import java.lang.ref.WeakReference
import kotlinx.coroutines.coroutineScope

internal class AdResolver(
    private val application: Application,
    private val bidsFactory: BidsFactory,
    private val resolveWaterfallFactory: ResolveWaterfallFactory,
    private val notifyServiceFactory: NotifyServiceFactory,
    private val activityProvider: ActivityProvider,
    private val adCacheService: AdCacheService,
    private val adCacheType: AdCacheType,
    private val adLifecycleFactory: AdLifecycleFactory,
    private val uuidGenerator: UuidGenerator = RandomUuidGenerator(),
    private val sessionParamsRepository: SessionParamsRepository = DefaultSessionParamsRepository,
) {

    /**
     * The tag puts the cache type in front of every log line this resolver writes, so the logs of
     * different formats can be told apart.
     */
    private val resolverTag = "$adCacheType(ap_resolver)"

    suspend fun resolve(resolutionSettings: ResolutionSettings) = run {
        log(resolverTag) { resolveMessage(resolutionSettings) }
        val placementId = resolutionSettings.placementId
        val customProperties = resolutionSettings.customProperties
        // Each call gets a fresh request id, which is shared by the bids, the load notifier, the
        // adapter loader and the WaterfallResolver, so concurrent calls for one placement stay
        // distinct.
        val requestId = uuidGenerator.generate()

        val adLifecycle = adLifecycleFactory.create(placementId)
        // The activity is held weakly, so a resolution that outlives the screen does not keep it
        // alive; it may already be cleared when adapters read it.
        val weakActivity = WeakReference<Activity>(activityProvider.provide())
        val prebidAction = bidsFactory.create(placementId, requestId, application, weakActivity, adCacheType)
        // coroutineScope suspends resolve until the prebid step and any coroutines started in its
        // block finish, and a failure there ends this call.
        val bids = coroutineScope { prebidAction.execute() }

        val notificationService = CoreDependencies.loadResultNotifier(placementId, adCacheType.toAdType(), requestId)
        // Test and verbose flags are read from the session at the time of each call, not at
        // construction.
        val isTestMode = sessionParamsRepository.current().test
        val isVerboseMode = sessionParamsRepository.current().verbose
        // Only banner cache types carry a size; every other type gives null, which then flows into
        // the cache lookup, the request and the adapter loader.
        val bannerSize = (adCacheType as? AdCacheType.Banner)?.size
        val adFormat = adCacheType.toAdType()
        val waterfallLoadedFactory = WaterfallLoadedFactory()

        val cacheTracking = CacheTrackingProvider(resolveWaterfallFactory.adCacheServiceFactory)
        // Cache config and report config are read from the DefaultSessionParamsRepository object,
        // whichever repository was injected.
        val cacheConfig = DefaultSessionParamsRepository.settings.cacheConfig
        // The report config is passed only when the sendCacheReport toggle is on; with the toggle
        // off, or with no cache report present, CacheInfoProvider gets null.
        val cacheReportConfig =
            if (XMediatorToggles.sendCacheReport) DefaultSessionParamsRepository.cacheReport?.config else null
        // The cache service and cache state are both looked up by the same format and banner size
        // computed above.
        val cacheInfoProvider = CacheInfoProvider(
            cacheConfig,
            cacheReportConfig,
            resolveWaterfallFactory.adCacheServiceFactory.create(adCacheTypeOf(adFormat, bannerSize)),
            CoreDependencies.cacheStateProvider.stateFor(adFormat, bannerSize),
        )
        val resolveRequest = WaterfallRequest(
            placementId,
            adFormat,
            isTestMode,
            isVerboseMode,
            resolveWaterfallFactory.coreConfig,
            resolveWaterfallFactory.requestConfig,
            resolveWaterfallFactory.userProperties,
            resolveWaterfallFactory.requestContext,
            bannerSize,
            resolveWaterfallFactory.consentRepository,
            resolveWaterfallFactory.trackingService,
            cacheTracking,
            cacheInfoProvider,
            resolveWaterfallFactory.instanceCache,
        )
        val adapterLoader = CoreDependencies.adapterLoader(
            resolveWaterfallFactory.executionContext,
            requestId,
            weakActivity,
            adFormat,
            bannerSize,
        )
        val statsTracker = WaterfallStatsTracker(CoreDependencies.statsService)

        // A new WaterfallResolver is built for each call, and the value of its resolve, run with
        // the lifecycle, the bids and the custom properties, is returned.
        WaterfallResolver(
            placementId,
            resolveRequest,
            resolveWaterfallFactory.waterfallService,
            resolveWaterfallFactory.timeProvider,
            resolveWaterfallFactory.executionContext,
            resolveWaterfallFactory.statsService,
            requestId,
            notificationService,
            adFormat,
            adapterLoader,
            adCacheService,
            waterfallLoadedFactory,
            statsTracker,
        ).resolve(adLifecycle, bids, customProperties)
    }

    companion object {
        /**
         * It is called inside the log lambda, so the settings are formatted only when the logger
         * evaluates that lambda.
         */
        fun resolveMessage(resolutionSettings: ResolutionSettings) = "to resolve $resolutionSettings"
    }
}
