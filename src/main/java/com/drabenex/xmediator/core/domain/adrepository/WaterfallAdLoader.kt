/*
 * Loads an ad for one placement by requesting a waterfall from the repository and resolving its
 * instances, with an optional fast-first-impression pass and an optional postbid phase.
 * resolveInstance is the entry point: it reads stats and fetches the waterfall on the API
 * dispatcher. It then switches to the immediate dispatcher and runs the fast pass, followed by the
 * basic pass, which receives the fast result. From both it builds an InternalLoadResult and either
 * returns a loaded action or moves on to resolvePostbidPhase. Each pass builds a fresh runner,
 * records winner stats and offers any loadable to the ad cache; the customProperties field, set at
 * the start of resolveInstance, is read by every later step.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.adrepository.entities.adCacheLogPrefix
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
import com.drabenex.xmediator.core.domain.tracking.NotifierService
import com.drabenex.xmediator.core.domain.waterfall.InternalLoadResultFactory
import com.drabenex.xmediator.core.domain.waterfall.WaterfallLoader
import com.drabenex.xmediator.core.domain.waterfall.actions.AdLoadParams
import com.drabenex.xmediator.core.domain.waterfall.actions.LoadableActionRunner
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstancesResult
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallPrebidResolver
import com.drabenex.xmediator.core.domain.waterfall.actions.waterfallActions
import com.drabenex.xmediator.core.domain.waterfall.entities.AdLifecycle
import com.drabenex.xmediator.core.domain.waterfall.entities.WaterfallResolveData
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdInstanceRequest
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallRequestFactory
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CompletionCallback
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Phase
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError.NoFill
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError.RequestError
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallType
import com.drabenex.xmediator.core.domain.waterfall.instancecaching.InstanceCache
import com.drabenex.xmediator.core.domain.waterfall.logging.waterfall
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.withContext

/**
 * Acts as both the prebid resolver and the completion callback. instanceResolverFactory supplies
 * the adapter loader factory, uuid, time provider and cache factory used to build each runner.
 * waterfallLoadedFactory wraps a loadable together with its load result into the value handed back
 * to callers.
 */
class WaterfallAdLoader(
    val placementId: String,
    val waterfallRequestFactory: WaterfallRequestFactory,
    val repository: WaterfallLoader,
    val dispatchers: AppDispatchers,
    val timeProvider: TimeProvider,
    val statsRepository: StatsRepository,
    val uuid: String,
    val loadResultNotifier: NotifierService,
    val adType: AdType,
    val instanceResolverFactory: AdLoadParams,
    val adCacheService: AdCollection,
    val waterfallLoadedFactory: LoadableActionRunner,
    val internalLoadResultFactory: InternalLoadResultFactory,
) : WaterfallPrebidResolver, CompletionCallback {

    val toggles: XMediatorToggles = XMediatorToggles
    /**
     * Holds the properties passed to the latest resolveInstance call. runFastFirstImpression,
     * runWaterfall and createLoadResult all read it, so it must be set before any of them runs.
     */
    var customProperties: CustomProperties = CustomProperties()

    init {
        // A runner is built once at construction; the result is not kept.
        this.createWaterfallRunner(null)
    }

    /**
     * Builds the runner for one pass. A per-ad instance cache from adInstanceCacheServiceFactory
     * is used only when instanceCachingRequested is exactly true and the instance-caching toggle
     * is on. False, null or a disabled toggle all fall back to the shared default cache. Each
     * runner gets its own InternalLoadResultFactory built from the stats service, separate from
     * this class's internalLoadResultFactory.
     */
    fun createWaterfallRunner(instanceCachingRequested: Boolean?): WaterfallInstanceResolverAdRepo {
        val instanceResolverFactory: AdLoadParams = this.instanceResolverFactory
        val adCacheService: AdCollection = this.adCacheService
        val instanceCache: InstanceCache =
            if (instanceCachingRequested == true && XMediatorToggles.isInstanceCachingEnabled) {
                instanceResolverFactory.adInstanceCacheServiceFactory.create(
                    instanceResolverFactory.adType,
                    instanceResolverFactory.bannerSize
                )
            } else {
                DependencyContainer.defaultInstanceCache.value
            }

        return WaterfallInstanceResolverAdRepo(
            instanceResolverFactory.adapterLoaderFactory,
            instanceResolverFactory.uuid,
            instanceResolverFactory.timeMeasurementTimeProvider,
            adCacheService,
            instanceCache,
            InternalLoadResultFactory(DependencyContainer.statsService.value)
        )
    }

    override fun onComplete() {

    }

    /**
     * Returns whatever resolveWaterfallResult returns when the waterfall request succeeds. On a
     * request error it notifies the detail listener and returns that error wrapped with error().
     */
    override suspend fun resolveInstance(
        adLifecycle: AdLifecycle,
        prebidResult: PrebidResult,
        customProperties: CustomProperties
    ): Any? {
        // Stored first so that both waterfall passes and every load result built later in this
        // call use these properties.
        this.customProperties = customProperties
        statsRepository.setLastAdTimestamp(placementId)
        val statsData = statsRepository.getAdStats(placementId)
        val waterfallId = adLifecycle.id

        // Only the network request runs on the apiLazy dispatcher; instance loading and result
        // building continue on the immediate dispatcher below.
        val result = withContext(dispatchers.apiLazy.value) {
            repository.load(
                waterfallRequestFactory.create(placementId, adType, prebidResult, statsData, adLifecycle)
            )
        }

        return when (result) {
            is Either.Success -> {
                val waterfall = result.value
                withContext(dispatchers.immediateDispatcher.value) {
                    logWaterfallStart(waterfall, waterfall.fastImpressionInstances)
                    resolveWaterfallResult(waterfall)
                }
            }

            is Either.Error -> {
                // The repository error is expected to be a RequestError; the same value goes to
                // the notifier and is returned.
                loadResultNotifier.onResultDetail(waterfallId, result.error as RequestError)
                result.error.error()
            }

        }

    }

    /**
     * Runs the fast pass first so its result can be handed to the basic pass, then decides which
     * pass leads the load result. Example: fast loaded and basic did not, so FAST is main and
     * BASIC is other; both loaded, or fast is null, so BASIC is main. Without a next phase the
     * result is reported and returned; otherwise the leading pass's instances go to the postbid
     * phase.
     */
    suspend fun resolveWaterfallResult(waterfall: Waterfall): Any? {
        val fast = resolveFastFirstImpression(waterfall)
        val basic = runWaterfall(waterfall, fast)

        // The fast-impression result leads only when it loaded and the basic waterfall did not.
        val result = if (fast != null && fast.hasSuccess() && !basic.hasSuccess()) {
            createLoadResult(waterfall, WaterfallType.FAST, fast, WaterfallType.BASIC, basic)
        } else {
            createLoadResult(waterfall, WaterfallType.BASIC, basic, WaterfallType.FAST, fast)
        }
        val nextPhase = waterfall.nextPhase

        if (nextPhase == null) {
            loadResultNotifier.onResult(result)

            // Prefers the basic loadable even when the fast pass leads the result. If neither pass
            // has a loadable, NoFill carrying the combined result is returned.
            val loadable = basic.loadable ?: fast?.loadable
            return loadable?.let { waterfallLoadedFactory.create(it, result, null).success() }
                ?: NoFill(result).error()
        }

        // Same test as the one that picked the result, so the instances handed on belong to the
        // pass that leads it.
        val chosen = if (fast != null && fast.hasSuccess() && !basic.hasSuccess()) {
            fast
        } else {
            basic
        }

        return resolvePostbidPhase(result, nextPhase, chosen)
    }

    /**
     * Requests a postbid waterfall built from the previous InternalLoadResult and an empty prebid
     * result, then runs it as a basic pass with no fast result. A matched postbid result wins;
     * otherwise a matched main result is used; otherwise NoFill is returned. Each branch reports
     * exactly once, through onResult or onPostbidResult.
     */
    suspend fun resolvePostbidPhase(
        result: InternalLoadResult,
        phase: Phase,
        mainInstances: WaterfallInstancesResult
    ): Any? {
        XMediatorLogger.info(Category.waterfall) {
            "Resolve next phase: ${phase.name}"
        }

        val emptyPrebid = PrebidResult(emptyList(), emptyList())
        val statsData = statsRepository.getAdStats(placementId)

        val postbidResponse = withContext(dispatchers.apiLazy.value) {
            repository.load(
                waterfallRequestFactory.createPostbid(placementId, adType, emptyPrebid, statsData, result, phase)
            )
        }

        val postbidWaterfall = postbidResponse.value
        // A failed response, or a success without a waterfall, falls back to the main phase. The
        // previous result is reported through onResult and the main loadable, if any, is returned.
        if (!postbidResponse.isSuccess || postbidWaterfall == null) {
            // Only an error response carries a message; a success with a null waterfall logs null.
            val message = if (postbidResponse is Either.Error) {
                (postbidResponse.error as RequestError).httpError.message
            } else {
                null
            }
            XMediatorLogger.warning(Category.waterfall) { "Postbid request failed: $message." }
            XMediatorLogger.info(Category.waterfall) { "Returning previous waterfall result" }
            loadResultNotifier.onResult(result)

            return mainInstances.loadable?.let { waterfallLoadedFactory.create(it, result, null).success() }
                ?: NoFill(result).error()
        }

        // No fast result is passed, so cacheBasicInstance never skips, and any postbid loadable is
        // offered to the cache.
        val postbidInstances = runWaterfall(postbidWaterfall, null)
        val postbidResult = createLoadResult(
            postbidWaterfall,
            WaterfallType.BASIC,
            postbidInstances,
            WaterfallType.FAST,
            null
        )

        if (postbidResult.isMatched) {
            XMediatorLogger.info(Category.waterfall) { "Postbid fill - Notifying matched - postbid phase loaded" }
            XMediatorLogger.debug(Category.waterfall) { "Matched with postbidResult: $postbidResult" }
            // Here the matched id comes from the postbid result. In the no-fill branch below it
            // comes from the main result, while postbidResult is the reported result in both
            // cases.
            loadResultNotifier.onPostbidResult(postbidResult.matchedId, postbidResult)

            val loadable = postbidInstances.loadable
            if (loadable != null) {
                return waterfallLoadedFactory.create(loadable, postbidResult, null).success()
            }
            XMediatorLogger.error(Category.waterfall) { "Postbid fill with loadable null" }
            // A match without a loadable is returned as a RequestError holding an unexpected HTTP
            // error, not as NoFill.
            return RequestError(HttpError.Unexpected("Loadable null")).error()
        }

        XMediatorLogger.info(Category.waterfall) { "Postbid no-fill" }
        if (result.isMatched) {
            XMediatorLogger.info(Category.waterfall) { "Notifying matched - main phase loaded" }
            XMediatorLogger.debug(Category.waterfall) { "Matched with postbidResult: $postbidResult" }
            loadResultNotifier.onPostbidResult(result.matchedId, postbidResult)

            val loadable = mainInstances.loadable
            if (loadable != null) {
                return waterfallLoadedFactory.create(loadable, result, null).success()
            }
            XMediatorLogger.error(Category.waterfall) { "Postbid no-fill - instance result with loadable null" }
            return RequestError(HttpError.Unexpected("Loadable null")).error()
        }

        XMediatorLogger.info(Category.waterfall) { "Notifying unmatched" }
        XMediatorLogger.debug(Category.waterfall) { "Unmatched with postbidResult: $postbidResult" }
        // A null matched id signals that neither phase matched. The NoFill carries the postbid
        // result, not the main one.
        loadResultNotifier.onPostbidResult(null, postbidResult)
        return NoFill(postbidResult).error()
    }

    /**
     * Returns null, skipping the fast pass entirely, when the fast-first-impression toggle is off
     * or the waterfall's fast list is null or empty.
     */
    suspend fun resolveFastFirstImpression(waterfall: Waterfall): WaterfallInstancesResult? {
        val fastFirstImpressionInstances: ArrayList<AdInstanceRequest>? =
            waterfall.fastImpressionInstances

        return if (!toggles.isFastFirstImpressionEnabled) {
            null
        } else if (fastFirstImpressionInstances.isNullOrEmpty()) {
            null
        } else {
            runFastFirstImpression(waterfall, fastFirstImpressionInstances)
        }
    }

    /**
     * Resolves only the fast instances with no prior result, then offers its loadable to the cache
     * as a FAST entry. The cache used follows waterfall.isCacheEnabled through
     * createWaterfallRunner.
     */
    suspend fun runFastFirstImpression(
        waterfall: Waterfall,
        instances: ArrayList<AdInstanceRequest>
    ): WaterfallInstancesResult {
        val runner = createWaterfallRunner(waterfall.isCacheEnabled)
        val instancesResult = runner.resolve(
            WaterfallResolveData(
                waterfall,
                instances,
                null,
                placementId,
                adType,
                customProperties,
                WaterfallType.FAST
            )
        )
        cacheInstance(instancesResult, waterfall, WaterfallType.FAST)
        return instancesResult
    }

    /**
     * Resolves the waterfall's main instances and passes fastResult on in the resolve data. Stats
     * are written only when the pass succeeds and has a winner, with the winner's latency
     * converted to whole milliseconds.
     */
    suspend fun runWaterfall(
        waterfall: Waterfall,
        fastResult: WaterfallInstancesResult?
    ): WaterfallInstancesResult {
        val runner = createWaterfallRunner(waterfall.isCacheEnabled)
        val instancesResult = runner.resolve(
            WaterfallResolveData(
                waterfall,
                waterfall.instances,
                fastResult,
                placementId,
                adType,
                customProperties,
                WaterfallType.BASIC
            )
        )

        if (instancesResult.hasSuccess()) {
            val winner = instancesResult.winner
            if (winner != null) {
                statsRepository.addWaterfallResult(
                    StatsWaterfallResult(
                        placementId,
                        adType.value,
                        winner.instance.name,
                        winner.ecpm,
                        winner.latency.inWholeMilliseconds
                    )
                )
            }
        }

        // Caching happens after the stats write and is skipped when the loadable is the same one
        // the fast pass produced.
        cacheBasicInstance(fastResult, instancesResult, waterfall)
        return instancesResult
    }

    suspend fun cacheBasicInstance(
        fastResult: WaterfallInstancesResult?,
        basicResult: WaterfallInstancesResult,
        waterfall: Waterfall
    ) {
        // The basic waterfall may return the same loadable the fast impression already cached.
        if (fastResult?.loadable != null && basicResult.loadable == fastResult.loadable) {
            XMediatorLogger.info(Category.adRepository) {
                "${adCacheLogPrefix(adType, null)}(ap_resolver) Instance ignored because already cached = (iid:" +
                    "${basicResult.winner?.instance?.id}) name: ${basicResult.winner?.instance?.name}"
            }
            return
        }
        cacheInstance(basicResult, waterfall, WaterfallType.BASIC)
    }

    /**
     * Only the main pass supplies resolution info. A null other pass contributes an empty list of
     * instance results.
     */
    suspend fun createLoadResult(
        waterfall: Waterfall,
        mainType: WaterfallType,
        mainInstances: WaterfallInstancesResult,
        otherType: WaterfallType,
        otherInstances: WaterfallInstancesResult?
    ): InternalLoadResult {
        return internalLoadResultFactory.create(
            placementId,
            adType,
            waterfall,
            customProperties,
            mainInstances.instanceResults,
            otherInstances?.instanceResults ?: emptyList(),
            mainInstances.resolutionInfo?.data,
            mainType,
            otherType
        )
    }

    /**
     * Offers one pass's loadable to the ad cache and does nothing when there is no loadable. The
     * load result built here covers only this pass, because the other side is null. If
     * toCacheableWaterfallResult yields null nothing is added; otherwise the log records the value
     * add returned.
     */
    suspend fun cacheInstance(
        instancesResult: WaterfallInstancesResult,
        waterfall: Waterfall,
        type: WaterfallType
    ) {
        val loadable = instancesResult.loadable ?: return

        val loadResult = when (type) {
            WaterfallType.BASIC -> createLoadResult(
                waterfall,
                WaterfallType.BASIC,
                instancesResult,
                WaterfallType.FAST,
                null
            )

            WaterfallType.FAST -> createLoadResult(
                waterfall,
                WaterfallType.FAST,
                instancesResult,
                WaterfallType.BASIC,
                null
            )
        }

        val cacheable = toCacheableWaterfallResult(waterfallLoadedFactory.create(loadable, loadResult, null))
        if (cacheable != null) {
            val added = adCacheService.add(cacheable)
            XMediatorLogger.info(Category.adRepository) {
                "${adCacheLogPrefix(adType, null)}(ap_resolver) Added instance of $type on cache: $added, instance = $cacheable"
            }
        }
    }

    /**
     * Logs the instance count at info level and the instance names at debug level. The fast count
     * is read from the waterfall itself, while the fast names come from fastInstances;
     * resolveInstance passes the same list for both. With no fast list, the count text is empty
     * and no fast names are logged.
     */
    fun logWaterfallStart(waterfall: Waterfall, fastInstances: ArrayList<AdInstanceRequest>?) {
        XMediatorLogger.info(Category.waterfallActions) {
            val fastInfo = waterfall.fastImpressionInstances?.let { " and ${it.size} fast instances" } ?: ""
            "(${adType.value}) (lid:${waterfall.lifecycle.id}) ($uuid) Starting waterfall ${waterfall.id} with " +
                "${waterfall.instances.size} instances$fastInfo"
        }
        XMediatorLogger.debug(Category.waterfallActions) {
            "(${adType.value}) (lid:${waterfall.lifecycle.id}) ($uuid) Waterfall instances [ " +
                "${waterfall.instances.joinToString(", ") { it.name }} ]"
        }
        if (fastInstances != null) {
            XMediatorLogger.debug(Category.waterfallActions) {
                "(${adType.value}) (lid:${waterfall.lifecycle.id}) ($uuid) Waterfall fast impression instances [ " +
                    "${fastInstances.joinToString(", ") { it.name }} ]"
            }
        }
    }
}
