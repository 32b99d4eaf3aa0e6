/*
 * Drives one fullscreen ad through load, show and teardown, passing every public step through a
 * rewarded state machine so an action runs only when the current state accepts the event. load
 * starts a coroutine that fetches a ShowableAd through one of three FullscreenAdLoader paths
 * chosen by toggles. It then switches to the main thread to call onLoaded, onNoFill or
 * onRequestFailed, which report to the load listener. onLoaded stores the ad, builds an
 * ImpressionTracker with the perceived load time, and attaches WaterfallShowListener so adapter
 * callbacks reach tracking and the public listeners; rewarded ads also get RewardEarnListener.
 * Dismissal or a show failure invalidates the placement's cached ad and, for failures and
 * interstitials, releases the adapter and cancels the coroutine scope.
 */
package com.drabenex.xmediator.core.domain.fullscreen

import android.app.Activity
import com.drabenex.xmediator.core.api.Rewarded
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.api.listeners.LoadListener
import com.drabenex.xmediator.core.api.listeners.ShowListener
import com.drabenex.xmediator.core.domain.StateMachine
import com.drabenex.xmediator.core.domain.adprovider.AdFetcher
import com.drabenex.xmediator.core.domain.adrepository.AdCache
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Rewardable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.domain.rewarded.states.ReadyState
import com.drabenex.xmediator.core.domain.rewarded.states.RewardedEvent
import com.drabenex.xmediator.core.domain.rewarded.states.RewardedStateMachine
import com.drabenex.xmediator.core.domain.tracking.AdOpportunityTracker
import com.drabenex.xmediator.core.domain.tracking.ImpressionTracker
import com.drabenex.xmediator.core.domain.tracking.NotifierDependencies
import com.drabenex.xmediator.core.domain.tracking.NotifierService
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.domain.waterfall.entities.result.toLoadResult
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.drabenex.xmediator.core.utils.RequestTimer
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.getNetworkName
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each instance logs its creation and records a Created viewer event in init, so every instance
 * leaves its own event trail under the session id.
 */
internal class FullscreenAd2(
    private val uuid: String,
    private val placementId: String,
    private val adType: AdType,
    dispatchers: AppDispatchers,
    internal val adTypeLogger: AdTypeLogger,
    private val adNotifierProvider: NotifierDependencies,
    private val resolveShowableAd: FullscreenAdLoader,
    internal val notifierService: NotifierService,
    private val adRepositoryService: AdCache,
    private val loadPerceivedStopWatch: RequestTimer,
    private val adProviderService: AdFetcher,
) {
    /**
     * Cast to LoadListener at each use; while it is null, load results are still applied to the
     * state machine but nobody is told.
     */
    var loadListener: Any? = null

    /**
     * Cast to ShowListener at each use; checkImpression logs a warning when it is still null at
     * impression time.
     */
    var showListener: Any? = null
    /**
     * Reached only through RewardEarnListener, which is attached at fill time and only for
     * rewarded ads while dispatchesReward is true.
     */
    var rewardListener: Rewarded.Listener? = null
    /**
     * Set in onLoaded and cleared by releaseLoadedAd; show and isShowable ask it whether the
     * adapter is ready.
     */
    private var loadedAd: ShowableAd? = null
    /**
     * Overwritten on every accepted show and read later for ImpressionData and the warning logs in
     * checkImpression.
     */
    private var adSpace: String? = null
    /**
     * Created on show when the screenshot toggle is on, started in onShowed, and stopped on
     * dismissal or show failure.
     */
    private var screenshotDetector: FullscreenScreenshotDetector? = null
    /**
     * Rebuilt on every fill in onLoaded; releaseLoadedAd does not clear it, so it outlives the
     * released ad.
     */
    private var adTracker: ImpressionTracker? = null
    /**
     * Replaced on every accepted load; it counts ready checks, not-ready checks and failed shows,
     * and is passed to the loader and the ImpressionTracker.
     */
    private var loadTracking: AdOpportunityTracker? = null
    private val logTag = Category("FULLSCREEN")

    /**
     * Whether the reward of a shown ad is passed on; an Interstitial turns it off.
     */
    private var dispatchesReward = true

    /**
     * The flag is read only inside onLoaded, so changing it after a fill does not add or remove
     * the reward listener of the ad already loaded.
     */
    fun showResultDispatcher(enabled: Boolean) {
        dispatchesReward = enabled
    }

    /**
     * The callbacks that report refused loads and shows are handed to the machine; onTransition
     * reads and replaces machine.state directly.
     */
    private val stateMachine = RewardedStateMachine(
        ::notifyLoadErrorAlreadyUsed,
        { notifyShowAlreadyUsed() },
        { notifyShowNotRequested() },
        { notifyShowLoading() },
    )

    private fun logLoadCalled(): String = "Called ${adType.longName}#load()"

    /**
     * Scope created for each Ad, its lifecycle is bound to the instance: when the loaded ad is released,
     * all in-flight operations are terminated.
     */
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.io)

    private fun logShowCalled(adSpace: String?): String = "Called ${adType.longName}#show() with adSpace: $adSpace"

    /**
     * Runs before any load, so the Created event has no line item id yet.
     */
    init {
        logWithLevel { logCreated() }
        notifierService.saveEvent(
            uuid = notifierService.sessionId,
            lineItemId = null,
            type = ViewerEvent.Type.Created,
            payload = notifierService.eventPayloadFactory.build(),
        )
    }

    // Applies the event to the state machine; the action only runs when the transition is valid.
    private inline fun onTransition(event: RewardedEvent, action: () -> Unit) {
        val machine = stateMachine.machine
        // next returns null when the current state does not accept the event. The state is
        // replaced before the action runs, so an action that starts another transition sees the
        // new state; for example, show moves to the Show state first and then
        // handleNoLongerAvailableError applies FailedToShow from there.
        val next = machine.state.next(event)
        if (next != null) {
            machine.state = next
            action()
        } else {
            // On an invalid transition the action is skipped and the state stays as it was.
            StateMachine.onInvalidTransition(machine, machine.state, event)
        }
    }

    /**
     * Acts only when Destroy is accepted; the line item id is the loaded ad's lifecycle id, or
     * null when nothing was loaded.
     */
    fun destroy() {
        logWithLevel { logDestroyCalled() }
        onTransition(RewardedEvent.Destroy) {
            notifierService.saveEvent(
                uuid = notifierService.sessionId,
                lineItemId = loadedAd?.let { ad -> ad.waterfallLoaded.outcome }?.adLifecycle?.id,
                type = ViewerEvent.Type.Destroyed,
                payload = notifierService.eventPayloadFactory.build(),
            )
            // Called after the event is saved because the event reads loadedAd, which
            // releaseLoadedAd sets to null.
            releaseLoadedAd()
        }
    }

    /**
     * The result is the Ready state, ANDed with the adapter's own readiness when
     * fullscreenCheckAdapterIsReady is on. Example: state Ready, toggle on and the adapter reports
     * false gives false, and notReadyChecks goes up by one. Every call is counted into
     * loadTracking, whatever the result.
     */
    fun isShowable(): Boolean {
        var isReady = stateMachine.machine.state is ReadyState
        if (XMediatorToggles.fullscreenCheckAdapterIsReady) {
            val adapterReady = loadedAd?.isReady() ?: false
            isReady = isReady && adapterReady
        }
        if (isReady) {
            loadTracking?.apply {
                readyChecks++
                if (timeUntilFirstCheck == null) {
                    // Times are relative to the tracker's start. Example: start 1000 ms and now
                    // 1250 ms give 250 ms. timeUntilFirstCheck is set once; timeUntilLastCheck on every
                    // call.
                    timeUntilFirstCheck = timeProvider.now().toDuration(DurationUnit.MILLISECONDS) - startTimeMillis
                }
                timeUntilLastCheck = timeProvider.now().toDuration(DurationUnit.MILLISECONDS) - startTimeMillis
            }
        } else {
            // Not-ready checks record the same first and last check times as ready checks.
            loadTracking?.apply {
                notReadyChecks++
                if (timeUntilFirstCheck == null) {
                    timeUntilFirstCheck = timeProvider.now().toDuration(DurationUnit.MILLISECONDS) - startTimeMillis
                }
                timeUntilLastCheck = timeProvider.now().toDuration(DurationUnit.MILLISECONDS) - startTimeMillis
            }
        }
        return isReady
    }

    /**
     * Proceeds only when Load is accepted; a refused load changes nothing here.
     */
    fun load(customProperties: CustomProperties) {
        logWithLevel { logLoadCalled() }
        onTransition(RewardedEvent.Load) {
            // The start time is read back and reset in onLoaded to get the perceived load time.
            loadPerceivedStopWatch.startTime = loadPerceivedStopWatch.timeProvider.now()
            notifierService.saveEvent(
                uuid = notifierService.sessionId,
                lineItemId = null,
                type = ViewerEvent.Type.Loading,
                payload = notifierService.eventPayloadFactory.build(),
            )
            // A fresh tracker must exist before performLoad, because loadAd and loadFromBuffer
            // receive it and onLoaded passes it to the ImpressionTracker.
            loadTracking = AdOpportunityTracker()
            performLoad(customProperties)
        }
    }

    private fun performLoad(customProperties: CustomProperties) {
        // The fetch runs on the io dispatcher; onLoaded, onNoFill, onRequestFailed and the load
        // listener they call run on the main thread.
        scope.launch {
            // adProviderRefactor takes precedence over adRepositoryEnabled; only the two older
            // paths receive loadTracking.
            val result = if (XMediatorToggles.adProviderRefactor) {
                resolveShowableAd.fetchWaterfall(customProperties)
            } else if (XMediatorToggles.adRepositoryEnabled) {
                resolveShowableAd.loadAd(customProperties, loadTracking)
            } else {
                resolveShowableAd.loadFromBuffer(customProperties, loadTracking)
            }
            // Any WaterfallError other than NoFill and RequestError reaches no handler, so it
            // causes no state transition and no listener callback.
            withContext(Dispatchers.Main) {
                if (result is Either.Success) {
                    onLoaded(result.value)
                } else if (result is Either.Error) {
                    when (val error = result.error) {
                        is WaterfallError.NoFill -> onNoFill(error.loadResult)
                        is WaterfallError.RequestError -> onRequestFailed(error.httpError)
                        else -> Unit
                    }
                }
            }
        }
    }

    /**
     * Called from destroy, from a show that finds the ad unavailable, from a failed show and from
     * the dismissal of an interstitial. Listeners are set to null before loadable.destroy(), so
     * callbacks the adapter issues from then on no longer reach this instance.
     */
    fun releaseLoadedAd() {
        // Coroutines are cancelled before the adapter is destroyed.
        scope.cancel()

        loadedAd?.let { ad ->
            val loadable = ad.waterfallLoaded.loadable
            (loadable as? Rewardable)?.rewardListener = null
            (loadable as? Showable)?.showListener = null
            loadable.loadListener = null
            loadable.destroy()
            // The show job is cancelled after the adapter has been destroyed.
            ad.showJob?.cancel()
        }
        loadedAd = null
        // The detector goes with the ad; the next show creates a new one when enabled.
        screenshotDetector = null
    }

    /**
     * An accepted show stores adSpace, tags the tracker with it and prepares the screenshot
     * detector. The ad is shown only if the adapter reports ready; otherwise a second transition
     * reports NoLongerAvailable.
     */
    fun show(activity: Activity, adSpace: String?) {
        logWithLevel { logShowCalled(adSpace) }
        onTransition(RewardedEvent.Show) {
            this.adSpace = adSpace
            adTracker?.setImpressionId(adSpace)
            // The detector is created before the adapter shows, so onShowed can start it.
            enableScreenshotDetector(activity)
            if (loadedAd?.isReady() == true) loadedAd?.show(activity, adSpace)
            else handleNoLongerAvailableError()
        }
    }

    /**
     * The tracker and the listener both get NoLongerAvailable, then the ad is released; unlike the
     * other show errors, this one is not logged through onShowFailed.
     */
    private fun handleNoLongerAvailableError() {
        onTransition(RewardedEvent.FailedToShow) {
            adTracker?.onImpressionError(ShowError.NoLongerAvailable)
            (showListener as ShowListener?)?.onFailedToShow(ShowError.NoLongerAvailable)
            releaseLoadedAd()
        }
    }

    /**
     * Reached on the main thread from performLoad; it acts only when Fill is accepted.
     */
    fun onLoaded(loaded: ShowableAd) {
        adTypeLogger.log(Level.INFO) { logLoaded(loaded) }
        onTransition(RewardedEvent.Fill) {
            val loadResult = loaded.waterfallLoaded.outcome
            notifierService.saveEvent(
                uuid = this@FullscreenAd2.uuid,
                lineItemId = loadResult.adLifecycle.id,
                type = ViewerEvent.Type.AdReceivedFromBuffer,
                payload = notifierService.eventPayloadFactory.build(
                    loadResult = loadResult,
                ),
            )

            // The ImpressionTracker uses the notifier service and clock from adNotifierProvider,
            // not this class's notifierService.
            val notifierDependencies = adNotifierProvider
            val time = notifierDependencies.timeProvider
            adTracker = ImpressionTracker(
                waterfallResultProvider = loaded.waterfallLoaded,
                notifierService = notifierDependencies.notifierService,
                timeProvider = time,
                adOpportunityTracker = loadTracking,
            ).apply {
                // Example: a load started at 5000 ms and filled at 5400 ms gives 400 ms, and a
                // negative difference gives 0. Resetting startTime to null makes a second fill
                // without a new load report 0.
                loadTime = loadPerceivedStopWatch.startTime?.let { start ->
                    val now = loadPerceivedStopWatch.timeProvider.now()
                    loadPerceivedStopWatch.startTime = null
                    val elapsed = now - start
                    if (elapsed >= 0L) elapsed else 0L
                } ?: 0L
                // The impression tracker's clock starts at fill time.
                startTime = time.now()
            }

            loadedAd = loaded
            // The show listener is attached before the load listener hears of the fill, so a show
            // started from inside onLoaded already gets its callbacks.
            loaded.showListener = WaterfallShowListener(loaded.waterfallLoaded)
            // Interstitials, and rewarded ads with dispatching turned off, never get a reward
            // listener.
            if (adType == AdType.REWARDED && dispatchesReward) loadedAd?.rewardListener = RewardEarnListener()
            (loadListener as LoadListener?)?.onLoaded(loaded.waterfallLoaded.outcome.toLoadResult())
        }
    }

    /**
     * Records the reward in the tracker before passing it to the public listener; it is active
     * only while attached to the loaded ad.
     */
    private inner class RewardEarnListener : RewardListener {
        private fun source() = "Received rewardListener#onEarnReward"

        override fun onEarnReward() {
            logWithLevel { source() }
            adTracker?.onEarnedReward()
            rewardListener?.onEarnedReward()
        }
    }

    /**
     * Applies NoFill, then passes the load result to the listener so it can inspect the waterfall.
     */
    fun onNoFill(loadResult: InternalLoadResult) {
        adTypeLogger.log(Level.INFO) { logNoFill(loadResult) }
        onTransition(RewardedEvent.NoFill) {
            (loadListener as LoadListener?)?.onFailedToLoad(LoadError.NoFill, loadResult.toLoadResult())
        }
    }

    private fun logNoFill(loadResult: InternalLoadResult) =
        "${adType.longName} (lid:${loadResult.adLifecycle.id}) No Fill"

    /**
     * A request failure has no waterfall result, so the listener receives null as the load result.
     */
    fun onRequestFailed(httpError: HttpError) {
        adTypeLogger.log(Level.INFO) { logRequestFailed(httpError) }
        onTransition(RewardedEvent.RequestFailed) {
            (loadListener as LoadListener?)?.onFailedToLoad(LoadError.RequestFailed(httpError), null)
        }
    }

    private fun logRequestFailed(httpError: HttpError) =
        "${adType.longName} Request Failed - Http error: ${httpError.message}"

    private fun logDestroyCalled() = "Called ${adType.longName}#destroy()"

    /**
     * Does nothing while the toggle is off; otherwise each call replaces the previous detector
     * with a new one for this activity.
     */
    fun enableScreenshotDetector(activity: Activity) {
        if (!XMediatorToggles.isFullscreenScreenshotsReportEnabled) return
        adTypeLogger.log(Level.INFO) { logScreenshotDetectorEnabled() }
        screenshotDetector = FullscreenScreenshotDetector(activity, AppVisibilityState())
    }

    private fun logScreenshotDetectorEnabled() = "Screenshot detector enabled"

    /**
     * Only logs at WARN level; listeners are notified by the callers. Example: lid "a1", network
     * "N" and no sub-network give "(lid:a1) Network: N - SubNetwork: - ". The prefix is empty
     * without a load result or a successful entry.
     */
    fun onShowFailed(
        showError: ShowError,
        loadResult: InternalLoadResult?,
    ) {
        val info =
            if (loadResult != null) {
                val selectedResult = loadResult.findSuccess()
                if (selectedResult != null) {
                    val networkName = selectedResult.information.network
                    val subNetwork = selectedResult.subNetwork ?: "-"
                    "(lid:${loadResult.adLifecycle.id}) Network: $networkName - SubNetwork: $subNetwork "
                } else {
                    ""
                }
            } else {
                ""
            }
        adTypeLogger.log(Level.WARN) { describeShowError(showError, info) }
    }

    /**
     * The when covers every ShowError. Example: ShowFailed with adapter code 3, no error name and
     * empty info gives "<longName> show failed. Adapter code 3."
     */
    private fun describeShowError(
        showError: ShowError,
        info: String,
    ): String =
        when (showError) {
            is ShowError.ShowFailed -> {
                buildString {
                    info.takeIf { it.isNotBlank() }?.let { append(it) }
                    append("${adType.longName} show failed.")
                    if (showError.adapterCode != null) append(" Adapter code ${showError.adapterCode}.")
                    if (showError.errorName != null) append(" Adapter error name ${showError.errorName}.")
                }
            }
            is ShowError.NotRequested -> "Cannot perform show. ${adType.longName} not requested."
            is ShowError.Loading -> "Cannot perform show. ${adType.longName} is loading."
            ShowError.AlreadyUsed -> "Cannot perform show. $info ${adType.longName} already used."
            ShowError.NoLongerAvailable -> "Cannot show failed. $info ${adType.longName} no longer available."
            is ShowError.Capped -> "Cannot perform show. ${adType.longName} capped."
        }

    /**
     * Logs the error and then informs the show listener; unlike the NotRequested and Loading
     * cases, it does not count a failed show.
     */
    private fun notifyShowAlreadyUsed() {
        ShowError.AlreadyUsed.also {
            onShowFailed(it, null)
            (showListener as ShowListener?)?.onFailedToShow(it)
        }
    }

    /**
     * Counts a failed show in loadTracking when a load has started; before any load the tracker is
     * null and nothing is counted.
     */
    private fun notifyShowNotRequested() {
        loadTracking?.apply { failToShows++ }
        ShowError.NotRequested.also {
            onShowFailed(it, null)
            (showListener as ShowListener?)?.onFailedToShow(it)
        }
    }

    /**
     * Counts the attempt as a failed show, like NotRequested.
     */
    private fun notifyShowLoading() {
        loadTracking?.apply { failToShows++ }
        ShowError.Loading.also {
            onShowFailed(it, null)
            (showListener as ShowListener?)?.onFailedToShow(it)
        }
    }

    /**
     * Public and handed to the state machine; it logs at ERROR and passes no load result.
     */
    fun notifyLoadErrorAlreadyUsed() {
        adTypeLogger.log(Level.ERROR) { describeLoadAlreadyUsed() }
        (loadListener as LoadListener?)?.onFailedToLoad(LoadError.AlreadyUsed, null)
    }

    private fun describeLoadAlreadyUsed(): String = "Cannot perform load. ${adType.longName} already used."

    private fun logCreated(): String = "${adType.longName} created for waterfall: $placementId"

    private fun logLoaded(loaded: ShowableAd): String =
        "${adType.longName} (lid:${loaded.waterfallLoaded.outcome.adLifecycle.id}) " +
            "Loaded - ${loaded.waterfallLoaded.outcome.describeNetwork()}"

    /**
     * All lifecycle messages of this class go through here at INFO level.
     */
    private fun logWithLevel(message: () -> String) =
        adTypeLogger.log(Level.INFO, message)

    /**
     * Bound to one LoadableResult, so its callbacks keep using that result even after loadedAd
     * changes or becomes null.
     */
    private inner class WaterfallShowListener(val waterfallLoaded: LoadableResult) : AdapterShowListener {
        override fun onNetworkImpression(info: AdapterImpressionInfo) {
            trackImpression(info)
        }

        override fun onNetworkImpression() {
            trackImpression(null)
        }

        // The per-network toggle decides whether network impression callbacks count as the
        // impression. When it is off, onShowed counts it instead, so for a given network only one
        // of the two paths tracks.
        internal fun trackImpression(impressionInfo: AdapterImpressionInfo?) {
            logWithLevel { logNetworkImpression() }
            if (XMediatorToggles.trackNetworkSdkFullscreenImpressionEnabled(
                    waterfallLoaded.outcome.getNetworkName()
                )
            ) {
                trackImpressionInfo(waterfallLoaded.outcome, impressionInfo)
            }
        }

        override fun onShowed() {
            logWithLevel { logShowed() }
            (showListener as ShowListener?)?.onShowed()
            screenshotDetector?.start(
                waterfallLoaded.outcome.placementId,
                adType,
                waterfallLoaded.outcome,
            )

            // This mirrors trackImpression: impressions are tracked here only for networks whose
            // SDK impression tracking is off.
            if (!XMediatorToggles.trackNetworkSdkFullscreenImpressionEnabled(
                    waterfallLoaded.outcome.getNetworkName()
                )
            ) {
                trackImpressionInfo(waterfallLoaded.outcome, null)
            }
        }

        // The tracker is told first. ImpressionData is built from the load result with the
        // adapter's impression info applied, plus placement and adSpace. The listener gets it only
        // when it is not null.
        internal fun trackImpressionInfo(
            loadResult: InternalLoadResult,
            impressionInfo: AdapterImpressionInfo?,
        ) {
            adTracker?.onImpression(impressionInfo)
            val impressionData = ImpressionData.from(
                loadResult.applyImpressionInfo(impressionInfo).toLoadResult(),
                loadResult.placementId,
                adSpace,
            )
            checkImpression(impressionData, loadResult)
            impressionData?.let { (showListener as ShowListener?)?.onImpression(it) }
        }

        // Only logs warnings about missing pieces; it never changes what is tracked or notified.
        internal fun checkImpression(
            impressionData: ImpressionData?,
            loadResult: InternalLoadResult,
        ) {
            if (adTracker == null) {
                XMediatorLogger.warning(logTag) {
                    "(${uuid}) placementId: ${loadResult.placementId} adSpace: $adSpace -- AdNotifier is null"
                }
            }
            if (impressionData == null) {
                XMediatorLogger.warning(logTag) {
                    "(${uuid}) placementId: ${loadResult.placementId} adSpace: $adSpace -- impressionData is null"
                }
            }
            if (showListener == null) {
                XMediatorLogger.warning(logTag) { "(${uuid}) placementId: ${loadResult.placementId} adSpace: $adSpace -- showListener is null" }
            }
        }

        // Clicks pass through no state transition, so they are tracked and forwarded in any state.
        override fun onClicked() {
            logWithLevel { logClicked() }
            adTracker?.onClick()
            (showListener as ShowListener?)?.onClicked()
        }

        // Acts only when Dismissed is accepted. The cached placement is closed or invalidated
        // depending on the toggle, and only interstitials are released here.
        override fun onDismissed() {
            logWithLevel { logDismissed() }
            onTransition(RewardedEvent.Dismissed) {
                adTracker?.onClose()
                (showListener as ShowListener?)?.onDismissed()
                screenshotDetector?.stop()
                if (XMediatorToggles.adProviderRefactor) {
                    adProviderService.onClose(waterfallLoaded.outcome.placementId)
                } else {
                    adRepositoryService.invalidate(waterfallLoaded.outcome.placementId)
                }

                if (adType == AdType.INTERSTITIAL) {
                    releaseLoadedAd()
                } else {
                    // Other ad types are not destroyed here; only their listeners are detached.
                    loadedAd?.let { it.waterfallLoaded.loadable.loadListener = null }
                    loadedAd?.let { (it.waterfallLoaded.loadable as? Showable)?.showListener = null }
                }
            }
        }

        // Only the ShowFailed variant is handled. It is tracked, logged with network details,
        // forwarded, and followed by closing the cached placement and releasing the ad.
        override fun onFailedToShow(adapterShowError: AdapterShowError) {
            onTransition(RewardedEvent.FailedToShow) {
                when (adapterShowError) {
                    is AdapterShowError.ShowFailed ->
                        ShowError.ShowFailed(adapterShowError.adapterCode, adapterShowError.errorName).also {
                            adTracker?.onImpressionError(it)
                            onShowFailed(it, waterfallLoaded.outcome)
                            (showListener as ShowListener?)?.onFailedToShow(it)

                            // Stopping a detector that was never started is skipped because the
                            // field is null when the toggle is off.
                            screenshotDetector?.stop()

                            if (XMediatorToggles.adProviderRefactor) {
                                adProviderService.onClose(waterfallLoaded.outcome.placementId)
                            } else {
                                adRepositoryService.invalidate(waterfallLoaded.outcome.placementId)
                            }
                            // Releasing last cancels the scope and destroys the adapter after the
                            // listener has been informed.
                            releaseLoadedAd()
                        }
                }
            }
        }

        private fun logShowed() =
            "(lid:${waterfallLoaded.outcome.adLifecycle.id}) Received showListener#onShowed"

        private fun logClicked() =
            "(lid:${waterfallLoaded.outcome.adLifecycle.id}) Received showListener#onClicked"

        private fun logDismissed() =
            "(lid:${waterfallLoaded.outcome.adLifecycle.id}) Received showListener#onDismissed"

        private fun logNetworkImpression() =
            "(lid:${waterfallLoaded.outcome.adLifecycle.id}) Received " +
                "showListener#onNetworkImpression - ${waterfallLoaded.outcome.describeNetwork()}"
    }
}
