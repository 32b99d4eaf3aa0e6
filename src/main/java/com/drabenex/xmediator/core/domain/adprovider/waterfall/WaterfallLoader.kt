/*
 * Loads an ad for one placement by fetching a waterfall from a repository and resolving its
 * instances. An optional fast-first-impression phase can run before the basic phase. If the
 * waterfall names a next phase, a further postbid waterfall is requested and resolved. Each phase
 * that yields a loadable ad builds an InternalLoadResult and may hand a cacheable ad to the
 * saveAdInstance listener. The final outcome goes to the tracking listener and is returned to the
 * caller as an Either. The custom properties field is set by resolveInstance and read by every
 * later phase, so resolveInstance must be the entry point.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.adprovider.adrepository.ResultListener
import com.drabenex.xmediator.core.domain.adrepository.entities.toAdCacheType
import com.drabenex.xmediator.core.domain.adrepository.ResultMapper.toCacheableAd
import com.drabenex.xmediator.core.domain.adrepository.utils.adRepository
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.isSuccess
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.core.value
import com.drabenex.xmediator.core.domain.prebid.entities.PrebidResult
import com.drabenex.xmediator.core.domain.stats.StatsRepository
import com.drabenex.xmediator.core.domain.stats.StatsWaterfallResult
import com.drabenex.xmediator.core.domain.tracking.TrackingListener
import com.drabenex.xmediator.core.domain.waterfall.InternalLoadResultFactory
import com.drabenex.xmediator.core.domain.waterfall.WaterfallRepository
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstancesResult
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallPrebidResolver
import com.drabenex.xmediator.core.domain.waterfall.actions.waterfallActions
import com.drabenex.xmediator.core.domain.waterfall.entities.AdLifecycle
import com.drabenex.xmediator.core.domain.waterfall.entities.WaterfallResolveData
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdInstanceRequest
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallRequestFactory
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CacheableWaterfallResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Phase
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.domain.waterfall.logging.waterfallPhase
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.withContext

/**
 * Implements WaterfallPrebidResolver for a single placement and ad type. Each resolver call builds
 * its own WaterfallInstanceResolver through createInstanceResolver. Waterfall requests are made on
 * the io dispatcher, and phase resolution runs on the main dispatcher.
 */
class WaterfallLoader(
    private val placementId: String,
    private val waterfallRequestFactory: WaterfallRequestFactory,
    private val repository: WaterfallRepository,
    private val dispatchers: AppDispatchers,
    private val timeProvider: TimeProvider,
    private val statsRepository: StatsRepository,
    private val uuid: String,
    private val loadResultNotifier: TrackingListener,
    private val adType: AdType,
    private val instanceResolverFactory: WaterfallResolverDependencies,
    private val internalLoadResultFactory: InternalLoadResultFactory,
    private val fastFirstImpressionEnabled: Boolean,
    private val saveAdInstance: ResultListener
) : WaterfallPrebidResolver {

    /**
     * Holds the custom properties of the current request. Each resolveInstance call overwrites it,
     * and every phase and InternalLoadResult that follows reads it.
     */
    private var customProperties: CustomProperties = CustomProperties()

    init {
        // Built once on construction; the resolver itself is not kept
        createInstanceResolver(null)
    }

    /**
     * Picks the cache service for the new resolver. The factory-built cache service is used only
     * when three things hold: the ad repository validator knows this placement, instanceCaching is
     * exactly true, and the global toggle is on. Otherwise, including when instanceCaching is null
     * as in init, the DependencyContainer data store is used.
     */
    private fun createInstanceResolver(instanceCaching: Boolean?) = with(instanceResolverFactory) {
        WaterfallInstanceResolver(
            timeProvider = timeMeasurementTimeProvider,
            uuid = uuid,
            adapterLoaderFactory = adapterLoaderFactory,
            adInstanceCacheService = if (adRepositoryValidator.containsPlacement(this@WaterfallLoader.placementId)
                && instanceCaching == true
                && XMediatorToggles.isInstanceCachingEnabled
            ) {
                // bannerSize comes from instanceResolverFactory through the with receiver, not
                // from this class.
                adInstanceCacheServiceFactory.create(adType, bannerSize)
            } else {
                DependencyContainer.dataStore
            }
        )
    }

    /**
     * Entry point. It stores the properties, records a load attempt, fetches the waterfall and
     * then either resolves it or reports the request error.
     */
    override suspend fun resolveInstance(
        adLifecycle: AdLifecycle,
        prebidResult: PrebidResult,
        customProperties: CustomProperties
    ): Either<WaterfallError, AdLoadResult> {
        // Must come before any phase runs, because selectFastFirstImpression, runBasicPhase,
        // executeInstances and resolveNextPhase all read this field.
        this.customProperties = customProperties
        // The attempt is registered before the stats are read, so the stats passed to the request
        // builder are read after this attempt is recorded.
        statsRepository.registerLoadAttempt(placementId)
        val stats = statsRepository.getAdStats(placementId)
        val lifecycleId = adLifecycle.id
        // The network request runs on the io dispatcher. Resolution below switches to main, so
        // callers may suspend on both.
        val waterfallResult = withContext(dispatchers.io) {
            repository.getWaterfall(
                waterfallRequestFactory.build(adLifecycle, prebidResult, customProperties, stats)
            )
        }
        return when (waterfallResult) {
            is Either.Success -> withContext(dispatchers.main) {
                logWaterfallStart(waterfallResult.value, waterfallResult.value.fastImpressionInstances)
                resolveWaterfall(waterfallResult.value)
            }
            is Either.Error -> {
                // A failed waterfall request is reported through onResultDetail, and no phase runs.
                loadResultNotifier.onResultDetail(lifecycleId, waterfallResult.error)
                // Only the error is returned here. onResult is not called on this path.
                error(waterfallResult.error)
            }
        }
    }

    /**
     * Runs the optional fast phase and then the basic phase. It decides which of the two counts as
     * the main result. It then either resolves the next phase or reports and returns the outcome.
     */
    private suspend fun resolveWaterfall(waterfall: Waterfall): Either<WaterfallError, AdLoadResult> {
        // Null when fast first impression is off or no fast instances exist. It is then passed to
        // the basic phase as its fastImpression input.
        val fastFirstImpressionInstances = selectFastFirstImpression(waterfall)

        val mainPhaseInstancesResult = runBasicPhase(waterfall, fastFirstImpressionInstances)

        // The fast phase becomes the main result only when it succeeded and the basic phase did
        // not. For example, if fast fills and basic fills, BASIC stays main. If fast fills and
        // basic has no fill, FAST is main and BASIC is secondary.
        val result =
            if (fastFirstImpressionInstances != null && fastFirstImpressionInstances.hasInstanceSuccess() && !mainPhaseInstancesResult.hasInstanceSuccess()) {
                executeInstances(
                    waterfall,
                    CacheableWaterfallResult.FAST,
                    fastFirstImpressionInstances,
                    CacheableWaterfallResult.BASIC,
                    mainPhaseInstancesResult
                )
            } else {
                executeInstances(
                    waterfall,
                    CacheableWaterfallResult.BASIC,
                    mainPhaseInstancesResult,
                    CacheableWaterfallResult.FAST,
                    fastFirstImpressionInstances
                )
            }

        // The same rule picks which instances result the next phase may fall back on. That keeps
        // the returned loadable consistent with the result passed in.
        return waterfall.nextPhase?.run {
            val winningInstances =
                if (fastFirstImpressionInstances != null && fastFirstImpressionInstances.hasInstanceSuccess() && !mainPhaseInstancesResult.hasInstanceSuccess()) {
                    fastFirstImpressionInstances
                } else {
                    mainPhaseInstancesResult
                }
            resolveNextPhase(result, this, winningInstances)
        } ?: run {
            // Without a next phase, the basic loadable wins over the fast one when both exist. If
            // neither has a loadable, NoFill carries the combined result.
            loadResultNotifier.onResult(result)
            (mainPhaseInstancesResult.getSuccessLoadable() ?: fastFirstImpressionInstances?.getSuccessLoadable())
                ?.let { success(AdLoadResult(it, result)) }
                ?: error(WaterfallError.NoFill(result))
        }
    }

    /**
     * Fast first impression runs only when the constructor flag and the global toggle are both on
     * and the waterfall has at least one fast instance. A null or empty list skips it.
     */
    private suspend fun selectFastFirstImpression(waterfall: Waterfall): WaterfallInstancesResult? {
        val fastImpressionInstances = waterfall.fastImpressionInstances
        // Any one failing condition logs at debug level and returns null, so callers must handle a
        // missing fast phase.
        return if (!fastFirstImpressionEnabled || !XMediatorToggles.isFastFirstImpressionEnabled || fastImpressionInstances.isNullOrEmpty()) {
            XMediatorLogger.debug(Category.waterfallActions) { "FFI disabled or no fast impression instances found" }
            null
        } else {
            runFastImpressionPhase(waterfall, fastImpressionInstances)
        }
    }

    /**
     * Resolves only the fast instances. It then saves a successful fast ad at once under the FAST
     * type, before the basic phase starts.
     */
    private suspend fun runFastImpressionPhase(
        waterfall: Waterfall,
        fastImpressionInstances: ArrayList<AdInstanceRequest>
    ): WaterfallInstancesResult {
        // A fresh resolver is made per phase. Its cache service depends on the waterfall's
        // serverBidsInstanceCaching flag.
        val instanceResolver = createInstanceResolver(waterfall.serverBidsInstanceCaching)
        return instanceResolver.resolve(
            WaterfallResolveData(
                waterfall = waterfall,
                instances = fastImpressionInstances,
                fastImpression = null,
                placementId = placementId,
                adType = adType,
                customProperties = customProperties,
                phase = CacheableWaterfallResult.FAST,
            )
        ).also { loadAndSaveAd(it, waterfall, CacheableWaterfallResult.FAST) }
    }

    /**
     * Resolves the waterfall's regular instances and records stats for a winner. It then saves the
     * winner unless the fast phase already saved the same loadable. The postbid phase also uses
     * this with a null fast result.
     */
    private suspend fun runBasicPhase(
        waterfall: Waterfall,
        fastFirstImpressionInstances: WaterfallInstancesResult?,
    ): WaterfallInstancesResult {
        // Gets its own resolver, as the fast phase does, so the two phases do not share resolver
        // state.
        val instanceResolver = createInstanceResolver(waterfall.serverBidsInstanceCaching)
        return instanceResolver.resolve(
            WaterfallResolveData(
                waterfall = waterfall,
                instances = waterfall.instances,
                fastImpression = fastFirstImpressionInstances,
                placementId = placementId,
                adType = adType,
                customProperties = customProperties,
                phase = CacheableWaterfallResult.BASIC,
            )
        ).also {
            // Stats record the winning network, ecpm and latency in whole milliseconds. They are
            // recorded only when the basic phase had a success.
            if (it.hasInstanceSuccess()) {
                it.instanceSuccess?.let { instanceSuccess ->
                    statsRepository.addWaterfallResult(
                        StatsWaterfallResult(
                            placementId = placementId,
                            adType = adType.value,
                            network = instanceSuccess.information.name,
                            ecpm = instanceSuccess.ecpm,
                            latency = instanceSuccess.latency.inWholeMilliseconds
                        )
                    )
                }
            }
            // Runs after the stats call, so stats are recorded even when saving is skipped.
            loadBasicUnlessCached(fastFirstImpressionInstances, it, waterfall)
        }
    }

    /**
     * Skips saving when the basic winner is the same loadable the fast phase already saved.
     * Otherwise it saves under BASIC. With no fast result, fastLoadable is null and the basic
     * result is always passed to loadAndSaveAd.
     */
    private suspend fun loadBasicUnlessCached(
        fastFirstImpressionInstances: WaterfallInstancesResult?,
        instances: WaterfallInstancesResult,
        waterfall: Waterfall
    ) {
        val fastLoadable = fastFirstImpressionInstances?.getSuccessLoadable()
        // Compares the loadables with ==. A basic phase with no loadable never matches, and
        // loadAndSaveAd then does nothing for it.
        if (fastLoadable != null && instances.getSuccessLoadable() == fastLoadable) {
            XMediatorLogger.info(Category.adRepository) { instanceIgnoredMessage(instances) }
        } else {
            loadAndSaveAd(instances, waterfall, CacheableWaterfallResult.BASIC)
        }
    }

    /**
     * Does nothing unless the result has a loadable. It builds a single-phase InternalLoadResult,
     * converts it to a cacheable ad and passes it to saveAdInstance.
     */
    private suspend fun loadAndSaveAd(
        instancesResult: WaterfallInstancesResult,
        waterfall: Waterfall,
        cacheableWaterfallResult: CacheableWaterfallResult
    ) {
        // Both branches pass null for the other phase, so the saved result lists only the
        // instances of this phase.
        instancesResult.getSuccessLoadable()?.let { loadable ->
            val internalLoadResult = when (cacheableWaterfallResult) {
                CacheableWaterfallResult.BASIC -> executeInstances(
                    waterfall,
                    CacheableWaterfallResult.BASIC,
                    instancesResult,
                    CacheableWaterfallResult.FAST,
                    null
                )
                CacheableWaterfallResult.FAST -> executeInstances(
                    waterfall,
                    CacheableWaterfallResult.FAST,
                    instancesResult,
                    CacheableWaterfallResult.BASIC,
                    null
                )
            }
            // toCacheableAd can return null, and in that case nothing is saved.
            val map = AdLoadResult(loadable, internalLoadResult).toCacheableAd()
            map?.let { saveAdInstance.onResult(it) }
        }
    }

    /**
     * Builds an InternalLoadResult with the factory. A null fast result becomes an empty list. The
     * adapter configuration always comes from the main phase's success, and is null if it had
     * none.
     */
    private suspend fun executeInstances(
        waterfall: Waterfall,
        mainInstanceResultType: CacheableWaterfallResult,
        mainPhaseInstancesResult: WaterfallInstancesResult,
        fastImpressionResultType: CacheableWaterfallResult,
        fastFirstImpressionInstances: WaterfallInstancesResult?
    ): InternalLoadResult = internalLoadResultFactory.create(
        placementId,
        adType,
        waterfall,
        customProperties,
        mainPhaseInstancesResult.internalInstancesResult,
        fastFirstImpressionInstances?.internalInstancesResult
            ?: listOf(),
        mainPhaseInstancesResult.instanceSuccessResolutionInfo?.adapterConfiguration,
        mainInstanceResultType,
        fastImpressionResultType
    )

    /**
     * Logs the start at info level. The instance lists are logged at debug level, and fast
     * instances only when the waterfall has any.
     */
    private fun logWaterfallStart(
        waterfall: Waterfall,
        fastFirstImpressionInstances: ArrayList<AdInstanceRequest>?
    ) = with(XMediatorLogger) {
        info(Category.waterfallActions) {
            startingWaterfallMessage(waterfall)
        }
        debug(Category.waterfallActions) {
            waterfallInstancesMessage(waterfall)
        }
        // A non-null but empty fast list still produces the fast-instances debug line.
        if (fastFirstImpressionInstances != null) {
            debug(Category.waterfallActions) {
                waterfallFastInstancesMessage(waterfall, fastFirstImpressionInstances)
            }
        }
    }

    /**
     * Requests the next-phase waterfall using the earlier result and the phase. It resolves that
     * waterfall as a basic phase and returns its ad if it fills. Otherwise it falls back to the
     * earlier main-phase loadable, or to NoFill.
     */
    private suspend fun resolveNextPhase(
        result: InternalLoadResult,
        phase: Phase,
        mainPhaseInstances: WaterfallInstancesResult,
    ): Either<WaterfallError, AdLoadResult> {
        XMediatorLogger.info(Category.waterfallPhase) {
            resolveNextPhaseMessage(phase)
        }
        // The next-phase request carries an empty prebid result, with both lists empty.
        val prebidResult = PrebidResult(emptyList(), emptyList())
        val stats = statsRepository.getAdStats(placementId)
        val nextWaterfall = withContext(dispatchers.io) {
            repository.getWaterfall(
                waterfallRequestFactory.buildNext(result, phase, prebidResult, customProperties, stats)
            )
        }
        val postbidResolution = nextWaterfall.value
        // Both checks are needed. The request must be a success and its value must be non-null
        // before the postbid waterfall is resolved.
        return if (nextWaterfall.isSuccess && postbidResolution != null) {
            // Postbid has no fast phase. runBasicPhase still records stats and saves the postbid
            // winner.
            val mainPhaseInstancesPostBid = runBasicPhase(postbidResolution, null)
            // This postbid-only result decides the branch below through hasSuccess.
            val postbidInstancesResult = executeInstances(
                waterfall = postbidResolution,
                mainInstanceResultType = CacheableWaterfallResult.BASIC,
                mainPhaseInstancesResult = mainPhaseInstancesPostBid,
                fastImpressionResultType = CacheableWaterfallResult.FAST,
                fastFirstImpressionInstances = null
            )
            // A postbid fill is reported with the postbid success instance. It returns the postbid
            // loadable or, if that is missing, an unexpected request error.
            if (postbidInstancesResult.hasSuccess) {
                XMediatorLogger.info(Category.waterfallPhase) { postbidFillMatchedMessage() }
                XMediatorLogger.debug(Category.waterfallPhase) { matchedResultMessage(postbidInstancesResult) }
                loadResultNotifier.onResultWithCandidate(
                    postbidInstancesResult.successInstance,
                    postbidInstancesResult
                )
                mainPhaseInstancesPostBid.getSuccessLoadable()?.let { loadable ->
                    success(AdLoadResult(loadable, postbidInstancesResult))
                } ?: run {
                    XMediatorLogger.error(Category.waterfallPhase) { postbidFillNullLoadableMessage() }
                    error(
                        WaterfallError.RequestError(
                            HttpError.Unexpected("Loadable null")
                        )
                    )
                }
            } else {
                XMediatorLogger.info(Category.waterfallPhase) { postbidNoFillMessage() }
                // With no postbid fill, a success from the earlier phases is returned. The
                // candidate is reported together with the postbid result.
                if (result.hasSuccess) {
                    XMediatorLogger.info(Category.waterfallPhase) { notifyMatchedMessage() }
                    XMediatorLogger.debug(Category.waterfallPhase) {
                        matchedPostbidResultMessage(
                            postbidInstancesResult
                        )
                    }
                    loadResultNotifier.onResultWithCandidate(
                        result.successInstance,
                        postbidInstancesResult
                    )
                    // Uses the loadable of the instances chosen in resolveWaterfall, which may be
                    // the fast ones.
                    mainPhaseInstances.getSuccessLoadable()?.let { loadable ->
                        success(AdLoadResult(loadable, result))
                    } ?: run {
                        XMediatorLogger.error(Category.waterfallPhase) { postbidNoFillNullLoadableMessage() }
                        error(
                            WaterfallError.RequestError(
                                HttpError.Unexpected("Loadable null")
                            )
                        )
                    }
                } else {
                    XMediatorLogger.info(Category.waterfallPhase) { notifyUnmatchedMessage() }
                    XMediatorLogger.debug(Category.waterfallPhase) {
                        unmatchedPostbidResultMessage(
                            postbidInstancesResult
                        )
                    }
                    // Neither phase filled. The listener gets a null candidate, and NoFill carries
                    // the postbid result.
                    loadResultNotifier.onResultWithCandidate(null, postbidInstancesResult)
                    error(WaterfallError.NoFill(postbidInstancesResult))
                }
            }
        } else {
            // A success with a null value has no HTTP error, so the message is then null.
            val errorMessage = if (nextWaterfall is Either.Error) nextWaterfall.error.httpError.message else null
            XMediatorLogger.warning(Category.waterfallPhase) { postbidRequestFailedMessage(errorMessage) }
            XMediatorLogger.info(Category.waterfallPhase) { previousResultMessage() }
            // When the postbid request fails, the outcome matches having no next phase at all,
            // apart from the warning log. The earlier result is reported, and its loadable or
            // NoFill is returned.
            loadResultNotifier.onResult(result)
            mainPhaseInstances.getSuccessLoadable()?.let { loadable ->
                success(AdLoadResult(loadable, result))
            } ?: error(WaterfallError.NoFill(result))
        }
    }

    /**
     * Appends the fast instance count only when the fast list is non-null, even if it is empty.
     */
    private fun startingWaterfallMessage(waterfall: Waterfall): String {
        return "(${adType.value}) (lid:${waterfall.adLifecycle.id}) ($uuid) Starting waterfall ${waterfall.id} with ${waterfall.instances.count()} instances${waterfall.fastImpressionInstances?.let { " and ${it.count()} fast instances" } ?: ""}"
    }

    private fun waterfallInstancesMessage(waterfall: Waterfall): String {
        return "(${adType.value}) (lid:${waterfall.adLifecycle.id}) ($uuid) Waterfall instances [ ${waterfall.instances.joinToString(", ") { it.name }} ]"
    }

    private fun waterfallFastInstancesMessage(
        waterfall: Waterfall,
        fastFirstImpressionResult: List<AdInstanceRequest>
    ): String {
        return "(${adType.value}) (lid:${waterfall.adLifecycle.id}) ($uuid) Waterfall fast impression instances [ ${fastFirstImpressionResult.joinToString(", ") { it.name }} ]"
    }

    /**
     * Instance id and name are read through safe calls, so a result with no success prints null
     * for them.
     */
    private fun instanceIgnoredMessage(instance: WaterfallInstancesResult): String {
        return "${adType.toAdCacheType(null)}(ap_resolver) Instance ignored because already cached = (iid:${instance.instanceSuccess?.information?.instanceId}) name: ${instance.instanceSuccess?.information?.name}"
    }

    /**
     * Fixed log texts used by resolveNextPhase. They take no instance state beyond their
     * arguments.
     */
    private companion object {

        private fun resolveNextPhaseMessage(phase: Phase) = "Resolve next phase: ${phase.name}"

        private fun matchedResultMessage(postbidInstancesResult: InternalLoadResult) =
            "Matched with postbidResult: $postbidInstancesResult"

        private fun notifyMatchedMessage() = "Notifying matched - main phase loaded"

        private fun postbidNoFillMessage() = "Postbid no-fill"

        private fun postbidFillMatchedMessage() = "Postbid fill - Notifying matched - postbid phase loaded"

        private fun matchedPostbidResultMessage(postbidInstancesResult: InternalLoadResult) =
            "Matched with postbidResult: $postbidInstancesResult"

        private fun unmatchedPostbidResultMessage(postbidInstancesResult: InternalLoadResult) =
            "Unmatched with postbidResult: $postbidInstancesResult"

        private fun postbidNoFillNullLoadableMessage() = "Postbid no-fill - instance result with loadable null"

        private fun postbidRequestFailedMessage(errorMessage: String?) =
            "Postbid request failed: $errorMessage."

        private fun notifyUnmatchedMessage() = "Notifying unmatched"

        private fun postbidFillNullLoadableMessage() = "Postbid fill with loadable null"

        private fun previousResultMessage() = "Returning previous waterfall result"

    }
}
