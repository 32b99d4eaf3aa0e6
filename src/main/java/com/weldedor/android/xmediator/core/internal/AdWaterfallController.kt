/*
 * Runs one ad-loading waterfall as a suspending call: resolveWaterfall creates a supervisor scope
 * on the caller's dispatcher, processWaterfall prepares the helper, runner and log state, and the
 * call then suspends until a stored continuation is resumed. Instances are loaded one at a time
 * through DefaultAdapterLoader with this controller as listener, and each failure callback
 * launches the next pick while each success callback launches resolution. Resolution cancels loads
 * still running, unless the extra-time toggle keeps waiting ones alive, then reports bids and the
 * winning eCPM, dispatches a report event and resumes the caller with the WaterfallResult.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import java.lang.ref.WeakReference
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Each instance holds the state of one waterfall in lateinit fields, so resolveWaterfall must run
 * before any callback or load step reads them.
 */
internal class AdWaterfallController(
    private val clock: Clock,
    private val adTag: String,
    private val loadParams: AdapterLoaderParams,
    private val listener: WaterfallListener,
    private val eventHandler: WaterfallEventHandler,
    private val instanceLoader: InstanceLoader,
) : AdapterLoaderListener {
    private var waterfallStarted = false
    /**
     * Every load and follow-up step is launched here, so cancelling it stops the whole waterfall,
     * while the SupervisorJob keeps one failed child from cancelling its siblings.
     */
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var waterfall: Waterfall
    private lateinit var placementId: String
    private lateinit var adType: AdType
    /**
     * Null until wrapCallback hands it over; resolveWaterfallNext resumes it with ?., so a
     * resolution before it is stored resumes nothing.
     */
    private var continuation: SafeContinuation<WaterfallResult>? = null
    private var waterfallRunner: WaterfallRunner? = null
    private lateinit var waterfallResolverHelper: WaterfallResolverHelper
    private var customProperties: CustomProperties = CustomProperties()

    /**
     * loadId and logPrefix stay empty until processWaterfall fills them, so earlier log lines
     * carry empty prefixes.
     */
    private var loadId: String = ""
    private var logPrefix: String = ""

    suspend fun resolveWaterfall(request: WaterfallRequest): WaterfallResult {
        // Keep the caller's dispatcher, but give the waterfall its own supervisor job
        val dispatcher = coroutineContext[ContinuationInterceptor] as? CoroutineDispatcher ?: Dispatchers.Default
        coroutineScope = CoroutineScope(SupervisorJob() + dispatcher)
        // Completion of the caller's job with a cause, such as cancellation, cancels this scope; a
        // null cause from normal completion leaves it running.
        coroutineContext[Job]?.invokeOnCompletion { onParentCancelled(it) }
        // Setup has to finish before suspending, because the wrapCallback block at once launches
        // loadNextInstance, which reads the helper.
        processWaterfall(request)
        // Suspends until resolveWaterfallNext resumes the stored continuation with the result.
        return wrapCallback { storeContinuation(it) }
    }

    /**
     * Needs coroutineScope already set by resolveWaterfall, since the runner is built with it;
     * called on its own, the lateinit read throws.
     */
    suspend fun processWaterfall(request: WaterfallRequest) {
        val waterfall = request.waterfall
        val filtered = filterByLiveTestingNetwork(request.instances)
        // Copies the request with the live-testing-filtered instances; every other field is
        // carried over unchanged.
        val filteredRequest = WaterfallRequest(
            request.waterfall,
            filtered,
            request.placementId,
            request.adType,
            request.customProperties,
            request.loadOptions
        )
        waterfallResolverHelper = WaterfallResolverHelper(filteredRequest, listener)
        waterfallRunner = WaterfallRunner(
            coroutineScope,
            request,
            waterfallResolverHelper,
            instanceLoader,
            eventHandler
        )
        loadId = waterfall.lifecycle.id
        customProperties = request.customProperties
        logPrefix = "(${request.adType.value})"
        this.waterfall = waterfall
        placementId = request.placementId
        adType = request.adType
    }

    private suspend fun loadInstance(instance: WaterfallInstance) {
        val params = loadParams
        val activity = params.activityProvider.provide()
        // Banner loads need loadParams.bannerSize; a null size throws IllegalStateException before
        // any loader is built.
        val adFormat: AdFormat = when (params.adType) {
            AdType.BANNER -> BannerFormat(
                params.bannerSize ?: throw IllegalStateException("Banner size should not be null")
            )
            AdType.INTERSTITIAL -> InterstitialFormat()
            AdType.REWARDED -> RewardedFormat()
            AdType.APP_OPEN -> AppOpenFormat()
            AdType.NATIVE -> NativeFormat()
        }
        // A new loader per instance, holding the activity only weakly so a pending load does not
        // keep it alive.
        val loader = DefaultAdapterLoader(
            params.placementId,
            params.sdkSettings,
            params.adapterFactory,
            params.application,
            WeakReference(activity),
            adFormat,
            ServiceLocator.networkRepository.value,
            params.adapterTracker,
            params.deviceInfo
        )
        // The loader reports back through onInstanceFailed or onInstanceSuccess on this
        // controller.
        val job = coroutineScope.launch { loader.load(instance, this@AdWaterfallController) }
        job.invokeOnCompletion { onLoadCancelled(loader, it) }
        // Registering under the instance id lets resolveWaterfallNext find and cancel this load.
        waterfallResolverHelper.runningJobs[instance.config.id] = job
        // Joining keeps loadInstance suspended for the load's lifetime; callers launch it, so this
        // does not hold up the callback path.
        job.join()
    }

    private suspend fun loadNextInstance() {
        val r = waterfallResolverHelper
        // The helper's pick for the current head wins; if it returns null, the head of
        // pendingInstances is removed and used.
        val instance: WaterfallInstance? = r.selectNextInstance(r.pendingInstances.firstOrNull())
            ?: r.pendingInstances.removeFirstOrNull()
        // No instance left ends the waterfall with whatever success has been recorded so far.
        if (instance == null) {
            resolveWaterfallNext()
            return
        }
        // This is launched rather than awaited. A failure callback drives the next step, and a
        // success resolves the waterfall.
        coroutineScope.launch { loadInstance(instance) }
    }

    private suspend fun resolveWaterfallNext() {
        waterfallStarted = true

        val runner = waterfallRunner
        // With extra time enabled, instances still being waited for keep running
        if (!XMediatorToggles.waterfallExtraTime || runner == null || !runner.isWaitingForInstances()) {
            val r = waterfallResolverHelper
            // The jobs are copied before clear, since the live values view would be empty
            // afterwards; each cancel then triggers onLoadCancelled and loader.cancel.
            val runningInstances = r.runningJobs.values.toList()
            r.runningJobs.clear()
            runningInstances.forEach { it.cancel(null) }
        }

        val results = waterfallResolverHelper
        // Only pending server-bidding instances are reported as bids, so the source here is always
        // SERVER_BIDDING, and one missing bidInfo gets a BidInfo from the helper's waterfall,
        // lifecycle and session ids.
        val serverBiddingInstances = results.pendingInstances.toList()
            .filter { it.config.biddingType == InstanceType.SERVER_BIDDING }
            .map { instance ->
                val source = when (instance.config.biddingType) {
                    InstanceType.CLIENT_BIDDING -> BidSource.CLIENT_BIDDING
                    InstanceType.SERVER_BIDDING -> BidSource.SERVER_BIDDING
                    else -> BidSource.WATERFALL_RESULT
                }
                if (instance.bidInfo == null) {
                    WaterfallInstance(
                        instance.config,
                        BidInfo(results.waterfallId, results.lifecycleId, results.sessionId, source)
                    )
                } else {
                    instance
                }
            }
        // Each bid is priced from the config's ecpm and position, with already resolved bids
        // listed before the pending server-bidding ones.
        results.listener.onBiddingResults(
            (results.resolvedBids + serverBiddingInstances).map { instance ->
                InstanceBid(instance, BidPrice(instance.config.ecpm, instance.config.position))
            }
        )
        // Every pending instance, of any bidding type, is recorded as metadata after the earlier
        // results.
        results.results.addAll(
            results.pendingInstances.map { InstanceMetadataHolder(it.toMetadata()) }.toList()
        )
        val bestResult = results.bestSuccess?.toResult()
        // With no success, null is reported as the winning eCPM and the result carries no winner.
        results.listener.onWinningEcpm(bestResult?.ecpm)
        val bestSuccess = results.bestSuccess
        val waterfallResult = WaterfallResult(
            results.results.toList(),
            bestResult,
            bestSuccess?.instance,
            bestSuccess
        )
        // The report event is dispatched before the caller is resumed.
        loadAdInstance(waterfallResult)
        continuation?.resume(waterfallResult)
    }

    private suspend fun loadAdInstance(result: WaterfallResult) {
        // Nothing is reported when the result has no loadable instance, and the event is sent only
        // if the report also has a best result.
        val loadable = result.loadable() ?: return
        val report = instanceLoader.report(
            placementId,
            adType,
            waterfall,
            customProperties,
            result.results,
            result.winner?.config
        )
        val event = report.bestResult()?.let { WaterfallReportEvent(report, loadable, it) }
        if (event != null) {
            eventHandler.handle(event)
        }
    }

    private suspend fun filterByLiveTestingNetwork(list: List<InstanceData>): List<InstanceData> {
        // With live testing on, a null or blank selected network returns the list unchanged;
        // otherwise only matching networks remain, so networks A, B, A with A selected leave two
        // instances.
        when {
            XMediatorToggles.liveTestingEnabled -> {
                val selectedNetwork =
                    ServiceLocator.getSelectedNetwork.value.execute() ?: return list
                return when {
                    selectedNetwork.isBlank() -> list
                    else -> list.filter { it.network == selectedNetwork }
                }
            }

            else -> return list
        }
    }

    override fun onInstanceFailed(failure: AdapterLoadFailure) {
        logDebug { buildFailureLog(failure) }
        // A failure advances to the next instance. onInstanceSuccess resolves the waterfall.
        coroutineScope.launch { loadNextInstance() }
    }

    /**
     * Called by the adapter loader; the follow-up runs as a new coroutine on the waterfall scope
     * rather than inline.
     */
    override fun onInstanceSuccess(success: AdapterLoadSuccess) {
        logInfo { buildSuccessLog(success) }
        coroutineScope.launch { resolveWaterfallNext() }
    }

    private fun storeContinuation(safeContinuation: SafeContinuation<WaterfallResult>) {
        continuation = safeContinuation
        // Loading starts only after the continuation is stored, so no resolution can run before it
        // exists.
        coroutineScope.launch { loadNextInstance() }
    }

    private fun onParentCancelled(cause: Throwable?) {
        cause?.let {
            coroutineScope.cancel(
                message = "parent cancelled",
                cause = it
            )
        }
    }

    private fun onLoadCancelled(loader: AdapterLoader, cause: Throwable?) {
        // Only cancellation triggers loader.cancel; normal completion or another failure leaves
        // the loader alone. NonCancellable replaces the scope's job as parent, so the call still
        // runs after the scope itself was cancelled.
        if (cause is CancellationException) {
            coroutineScope.launch(NonCancellable) { loader.cancel() }
        }
    }

    /**
     * The message builder runs only when the logger's own lambda runs; lines read "<prefix>
     * (lid:<loadId>) (<adTag>) <message>".
     */
    private fun logInfo(function: () -> String) {
        XMediatorLogger.info(Category.waterfall) {
            "$logPrefix (lid:$loadId) ($adTag) ${function()}"
        }
    }

    private fun logDebug(function: () -> String) {
        XMediatorLogger.debug(Category.waterfall) {
            "$logPrefix (lid:$loadId) ($adTag) ${function()}"
        }
    }

    /**
     * Produces "<network> instance failed after <latency> ms: <error>".
     */
    private fun buildFailureLog(failure: AdapterLoadFailure): String {
        val network = failure.instance.config.network
        val latencyMs = failure.latency
        val cause = failure.error
        return buildString {
            append(network)
            append(" instance failed after ")
            append(latencyMs)
            append(" ms: ")
            append(cause)
        }
    }

    /**
     * Produces "(idd:<id>) <network> instance success after <latency> ms. CPM: <ecpm>", adding
     * creative id and sub-network only when present.
     */
    private fun buildSuccessLog(success: AdapterLoadSuccess): String {
        val instance = success.instance
        val cpm = instance.config.ecpm
        val latencyMs = success.latency
        val creativeId = success.loadInfo.creativeId
        val subNetwork = success.loadInfo.subNetwork

        return buildString {
            append("(idd:")
            append(instance.config.id)
            append(") ")
            append(instance.config.network)
            append(" instance success after ")
            append(latencyMs)
            append(" ms. CPM: ")
            append(cpm)
            creativeId?.let { append(" CreativeId: $it") }
            subNetwork?.let { append(" Sub network: $it") }
        }
    }
}
