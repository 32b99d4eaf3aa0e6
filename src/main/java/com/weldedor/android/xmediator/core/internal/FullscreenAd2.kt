/*
 * Drives one fullscreen ad through load, show, dismissal and destroy, sending each public call and
 * each adapter callback through a state guard so that events arriving in the wrong order are
 * reported instead of acted on. load starts a coroutine that asks the repository for an ad and
 * routes the success or each kind of error to a handler, which fires the load listener. A filled
 * ad is kept together with a show session that records timings and tracking. show checks capping,
 * asks the adapter again whether it is ready, attaches the reward and show listeners and launches
 * the adapter's show. Detectors enabled by toggles can report a missing show or close, and
 * destroy2 tears everything down.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import com.drabenex.xmediator.core.api.Rewarded
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.api.listeners.ExpirationListener
import com.drabenex.xmediator.core.api.listeners.LoadListener
import com.drabenex.xmediator.core.api.listeners.ShowListener
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.adapters.Rewardable
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.describeAdRequest
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.collector.HealthCheck
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class FullscreenAd2(
    private val adSpaceId: String,
    private val waterfallId: String,
    private val adType: AdType,
    private val dependencies: CoroutineDispatchers,
    private val logger: AdTypeLogger,
    private val sessionFactory: AdConfigHolder,
    private val debugEventTracker: AdFlowFactory,
    private val timeProvider: ElapsedTimer,
    private val loadUseCase: AdRepositoryContract,
    private val thresholdFactory: AdSpaceHolder,
    private val cappingRules: CappingFactory,
    private val loadableRegistry: LoadableSource,
) {
    /**
     * These listeners are read when each event fires, so replacing one affects only later events,
     * and a null listener is skipped. showListener is also copied into the ad at fill time, and
     * later reassignment does not reach that copy.
     */
    var loadListener: LoadListener? = null
    var showListener: ShowListener? = null
    var rewardListener: Rewarded.Listener? = null
    var expirationListener: ExpirationListener? = null
    /**
     * Set only when a Show event is accepted by the state guard.
     */
    var currentAdSpace: String? = null
        private set
    private var eventDetector: FullscreenEventDetector? = null
    /**
     * Set on Fill and cleared by destroy2. While it is null, an accepted show ends in
     * NoLongerAvailable.
     */
    private var currentLoadedAd: AdResultProvider? = null
    private var showJob: Job? = null
    private var showSession: SdkInitializer? = null
    /**
     * A fresh instance is created on each accepted load and handed to the show session. isReady
     * and shows rejected before the ad is ready update its counters.
     */
    private var adTimingStats: ImpressionStats? = null
    private val category = Category("FULLSCREEN")
    private val showCoordinator = CloseEventSynchronizer(adType, dependencies)
    private val showTracker = ShowEventSynchronizer(adType, dependencies)
    /**
     * The guard's callbacks handle, in order: a load rejected because the ad is already used, and
     * a show rejected as already used, not requested or still loading. The last two also count a
     * show attempt made before the ad was ready.
     */
    private val stateMachine = FullscreenStateGuard(
        this::onLoadAlreadyUsed,
        {
            logShowFailure(ShowError.AlreadyUsed, null)
            showListener?.onFailedToShow(ShowError.AlreadyUsed)
        },
        {
            adTimingStats?.let { it.showAttemptsBeforeReady++ }
            logShowFailure(ShowError.NotRequested, null)
            showListener?.onFailedToShow(ShowError.NotRequested)
        },
        {
            adTimingStats?.let { it.showAttemptsBeforeReady++ }
            logShowFailure(ShowError.Loading, null)
            showListener?.onFailedToShow(ShowError.Loading)
        },
    )
    /**
     * The SupervisorJob keeps a failing child coroutine from cancelling its siblings. Once
     * stopShowing cancels this scope, any later launch in it is cancelled at once.
     */
    private val scope = CoroutineScope(SupervisorJob() + dependencies.dispatcherContext)

    init {
        logger.log(Level.INFO) {
            "${adType.longName} created for waterfall: $waterfallId"
        }
        debugEventTracker.dispatch(
            debugEventTracker.sessionSource,
            null,
            ViewerEvent.Type.Created,
            debugEventTracker.payloadFactory.build(),
        )
    }

    // Runs the action only if the state machine accepts the event; otherwise reports the invalid transition.
    private inline fun transition(event: FullscreenAdEvent, action: () -> Unit) {
        // In permissive mode the state is neither checked nor advanced, so the action always runs.
        // Otherwise the state advances before the action, so the action already sees the new
        // state. A rejected event is reported and its action is skipped.
        val tracker = stateMachine.tracker
        if (!tracker.permissive) {
            val next = tracker.current.next(event)
            if (next == null) {
                tracker.reportInvalidTransition(tracker.current, event)
                return
            }
            tracker.current = next
        }
        action()
    }

    private fun isInLoadedState(): Boolean {
        val tracker = stateMachine.tracker
        // Permissive mode counts as loaded no matter what the current state is.
        return if (tracker.permissive) true else tracker.current == LoadedState
    }

    fun load(customProperties: CustomProperties) {
        logger.log(Level.INFO) {
            "Called ${adType.longName}#load()"
        }

        transition(FullscreenAdEvent.Load) {
            // The load timer restarts here, and onLoaded later reads the elapsed time from it as
            // the session's load duration.
            timeProvider.startedAt = timeProvider.clock.now()
            debugEventTracker.dispatch(
                debugEventTracker.sessionSource,
                null,
                ViewerEvent.Type.Loading,
                debugEventTracker.payloadFactory.build(),
            )
            adTimingStats = ImpressionStats()
            // load returns at once, and the outcome arrives only through loadListener from this
            // coroutine.
            scope.launch {
                loadSuspend(customProperties)
            }
        }
    }

    private suspend fun loadSuspend(customProperties: CustomProperties) {
        // Success goes to onLoaded, and each error type maps to its own handler. Each handler
        // fires its own event through transition, so a result that arrives after destroy is
        // rejected by the guard.
        val result = loadUseCase.load(AdRequestInfo(waterfallId, customProperties))

        when (result) {
            is Either.Success -> onLoaded(result.value)
            is Either.Error -> when (val error = result.error) {
                is PlacementError -> onLoadFailed(LoadError.PlacementDisabled)
                is AppError -> onLoadFailed(LoadError.AppDisabled)
                is NoFillError -> onNoFill(error.request)
                is HttpErrorResult -> onHttpFailed(error.error)
            }
        }
    }

    fun isReady(): Boolean {
        // Three checks must all pass: the loaded state, the adapter's own readiness when the
        // toggle is on, and capping evaluated without an ad space, where any blocking rule makes
        // the result false.
        var ready = isInLoadedState()
        if (XMediatorToggles.fullscreenCheckAdapterIsReady) {
            val adapterReady = isAdReady(currentLoadedAd)
            ready = ready && adapterReady
        }
        val result = ready && cappingRules.evaluate(adType, null).blockedBy.isEmpty()

        // Every call updates the stats. For example, with startTime at 1000 ms and the clock
        // reading 1500, firstReadyCheck becomes 500 ms and then stays fixed, while lastReadyCheck
        // is overwritten on each call.
        val stats = adTimingStats
        if (stats != null) {
            if (result) {
                stats.readyChecks++
            } else {
                stats.notReadyChecks++
            }
            if (stats.firstReadyCheck == null) {
                stats.firstReadyCheck = stats.clock.now().toDuration(DurationUnit.MILLISECONDS) - stats.startTime
            }
            stats.lastReadyCheck = stats.clock.now().toDuration(DurationUnit.MILLISECONDS) - stats.startTime
        }
        return result
    }

    fun isAdSpaceCapped(adSpace: String?): Boolean {
        // Unlike isReady, this evaluation ignores the state and the adapter and does not touch the
        // stats.
        val capped = cappingRules.evaluate(adType, adSpace).blockedBy.isNotEmpty()
        logger.log(Level.INFO) {
            "isAdSpaceCapped($adSpace) = $capped"
        }
        return capped
    }

    fun show(activity: Activity, adSpace: String?) {
        logger.log(Level.INFO) {
            "Called ${adType.longName}#show() with adSpace: $adSpace"
        }

        // Capping is checked before the transition, so a capped show leaves the state unchanged
        // and the ad can still be shown later.
        if (checkAdSpaceCapped(adSpace)) return

        transition(FullscreenAdEvent.Show) {
            currentAdSpace = adSpace

            // The health check and the session's show are recorded before the adapter's readiness
            // is known, so they are also recorded when the show turns out to be unavailable.
            HealthCheck.adShown(SdkInterface.Simplified, waterfallId, adType, adSpace)
            showSession?.onShow(adSpace)

            // The adapter is asked again here even when the readiness toggle used by isReady is
            // off.
            val ad = currentLoadedAd?.takeIf { isAdReady(it) }
            if (ad == null) {
                onShowNoLongerAvailable()
            } else {
                val loadable = ad.showLoadable()
                val toggles = XMediatorToggles

                // The event detector and the creative detector have separate toggles, and both may
                // run for the same show.
                if (toggles.isFullscreenEventDetector) {
                    startCreativeDetector(activity, ad)
                }

                if (toggles.fullscreenCreativeDetector) {
                    FullscreenCreativeDetector
                        .create(ad, dependencies, activity.application)
                        ?.start()
                }

                logger.log(Level.INFO) {
                    "show ${ad.request().describeAdRequest}"
                }
                showTracker.networkName = ad.request().networkName()

                // The listeners are attached before the show is launched, so adapter callbacks
                // fired during show reach this object.
                attachShowListeners(loadable, ad, activity, adSpace)
            }
        }
    }

    private fun checkAdSpaceCapped(adSpace: String?): Boolean {
        // The toggle widens the check to the idle, loading and loaded states. In any other state
        // this returns false, so the transition's guard callbacks report the show instead.
        val stateAllowsCheck = if (XMediatorToggles.isCappingCheckIdleToLoaded) {
            stateMachine.isInAnyState(IdleState, LoadingState, LoadedState)
        } else {
            isInLoadedState()
        }
        if (!stateAllowsCheck) return false

        val adSpaceError: AdSpaceCall = cappingRules.evaluate(adType, adSpace)
        if (adSpaceError.blockedBy.isNotEmpty()) {
            logger.log(Level.INFO) {
                "Ad capped by rules: ${adSpaceError.blockedBy}"
            }

            val capped = ShowError.Capped(adSpaceError.blockedBy.firstOrNull() ?: "unknown")
            val session = showSession
            // The failure is tracked only when a session exists and has a load time. For example,
            // loadedAt 2000 and a clock reading 2600 give a timeToShow of 600.
            if (session != null) {
                val loadedAt = session.loadedAt
                if (loadedAt != null) {
                    session.timeToShow = session.clock.now() - loadedAt
                    val stats = session.stats
                    session.eventTracker.trackShowFailed(
                        session.adResult.request().copyWith(session.showInfo),
                        session.timeToShow,
                        capped,
                        stats?.let {
                            ImpressionStatsSnapshot(
                                it.readyChecks,
                                it.notReadyChecks,
                                it.showAttemptsBeforeReady,
                                it.firstReadyCheck,
                                it.lastReadyCheck,
                            )
                        },
                        adSpace,
                        session.loadDuration,
                        session.metadata,
                    )
                }
            }
            // The listener is told about capping even when no session tracked it.
            showListener?.onFailedToShow(capped)
            return true
        }
        return false
    }

    private fun attachShowListeners(loadable: Loadable, ad: AdResultProvider, activity: Activity, adSpace: String?) {
        // The reward listener is attached only for rewarded ads whose adapter supports it. A
        // loadable that is not Showable gets no listener and no show call.
        if ((adType == AdType.REWARDED) && loadable is Rewardable) {
            loadable.setRewardListener(RewardEarnedListener(this))
        }
        if (loadable is Showable) {
            loadable.setShowListener(FullscreenShowListener(this, ad))
            // The job is kept so that the failure and destroy paths can cancel it.
            showJob = scope.launch {
                loadable.show(activity, adSpace)
            }
        }
    }

    private fun startCreativeDetector(activity: Activity, ad: AdResultProvider) {
        val adInfo = "(${adType.value} - ${ad.request().describeAdRequest})"
        // Both thresholds come from the same configuration lookup: the first is the show threshold
        // and the second is the close threshold.
        val threshold = viewErrorThreshold(ad.request())
        val closeThreshold = buildViewErrorThreshold(ad.request()).missingCloseThreshold
        val detector = FullscreenEventDetector(adInfo, threshold, closeThreshold, dependencies)
        eventDetector = detector
        detector.activity = activity
        // A missing close is handled as a forced dismissal, and a missing show as a show timeout.
        detector.onMissingClose = {
            onShowDetected(ad)
        }
        detector.onMissingShow = {
            onShowTimeout(ad)
        }
        // The flags are reset so the detector starts this show clean.
        detector.showDetected = false
        detector.dismissDetected = false
        detector.stopped = false
        val activityDetector = FullscreenActivityDetector(
            adInfo,
            activity,
            dependencies,
            threshold,
            closeThreshold,
            FullscreenEventDetector.TAG,
        )
        detector.activityDetector = activityDetector
        // Registering with the activity detector connects activity events to this detector's
        // missing-show and missing-close checks.
        activityDetector.register(
            MissingShowDetectionReference(detector),
            MissingCloseDetectionReference(detector),
        )
    }

    private fun viewErrorThreshold(request: AdRequest): Long {
        val buildViewErrorThreshold = buildViewErrorThreshold(request)
        logger.log(Level.DEBUG) {
            "$adType #viewErrorThreshold from init ${buildViewErrorThreshold.viewErrorThreshold}"
        }
        return buildViewErrorThreshold.viewErrorThreshold
    }

    private fun buildViewErrorThreshold(request: AdRequest): ViewErrorConfig {
        // With an instance, the configuration is keyed by ad type, network type, ad unit id and
        // network name. Without one, the default configuration for the request's ad type is used.
        val instance = request.instance()
        val requestAdType = request.adType
        return if (instance != null) {
            thresholdFactory.resolveConfiguration(
                requestAdType,
                instance.network.type,
                instance.adUnitId(),
                instance.network.name,
            )
        } else {
            thresholdFactory.resolveDefaultConfiguration(requestAdType)
        }
    }

    fun destroy() {
        logger.log(Level.INFO) {
            "Called ${adType.longName}#destroy()"
        }

        // destroy is accepted only through the Destroy event. Tracking and stopping the impression
        // watcher happen only here, not in the other teardown paths that call destroy2.
        transition(FullscreenAdEvent.Destroy) {
            debugEventTracker.trackDestroyed(currentLoadedAd?.request())
            showSession?.impressionWatcher?.stop()
            destroy2()
        }
    }

    private fun destroy2() {
        // Coroutines and detectors are stopped first, then the adapter's listeners are cleared and
        // it is released from the registry, then it is destroyed and the reference is dropped.
        stopShowing()

        logger.log(Level.INFO) {
            "destroy ${currentLoadedAd?.request()?.describeAdRequest}"
        }

        detachLoadable()

        (currentLoadedAd as? AdLoadedChangeListener)?.clear()

        currentLoadedAd?.loadable()?.destroy()
        currentLoadedAd = null

        showJob?.cancel()
    }

    private fun stopShowing() {
        // This cancels the whole scope, which also cancels any running show job and any load still
        // in progress.
        scope.cancel()
        // The close synchronizer is reset field by field and its own scope is cancelled.
        val coordinator = showCoordinator
        coordinator.job?.cancel()
        coordinator.job = null
        coordinator.pending = null
        coordinator.events.clear()
        coordinator.scope.cancel()
        showTracker.dispose()
        eventDetector?.cleanup()
    }

    private fun detachLoadable() {
        // This mirrors attachShowListeners and onLoaded: it clears the reward, show and load
        // listeners, then releases the adapter from the registry so its expiration callback no
        // longer fires.
        currentLoadedAd?.loadable()?.let { ad ->
            if (adType == AdType.REWARDED && ad is Rewardable) {
                ad.setRewardListener(null)
            }
            if (ad is Showable) {
                ad.setShowListener(null)
            }
            ad.setLoadListener(null)
            loadableRegistry.release(ad)
        }
    }

    private fun onLoaded(ad: AdResultProvider) {
        logger.log(Level.INFO) {
            "${adType.longName} (lid:${ad.request().loadIdentifier.adSpaceId}) Loaded - ${ad.request().networkName()} " +
                "(ecpm: ${ad.request().instance()?.ecpm})"
        }

        // The order matters here. The ad and its session are stored, and loadedAt and the load
        // duration are set, before the load listener fires, so a show requested from inside
        // onLoaded finds them in place.
        transition(FullscreenAdEvent.Fill) {
            currentLoadedAd = ad
            debugEventTracker.trackLoaded(adSpaceId, ad.request())
            val session = sessionFactory.create(ad, adTimingStats)
            showSession = session
            session.loadDuration = timeProvider.elapsed()
            session.loadedAt = session.clock.now()
            session.impressionWatcher.start()

            loadListener?.onLoaded(ad.request().toLoadResult())
            // The expiration info is ignored. Only the public expirationListener is told.
            loadableRegistry.register(ad.loadable(), ad.request()) { _: AdapterExpirationInfo ->
                logger.log(Level.INFO) {
                    "Received expirationListener#onExpired"
                }
                expirationListener?.onExpired()
            }

            if (ad is AdLoadedChangeListener) {
                ad.setListener(AdStateListener(this))
            }

            // The show listener is copied into the ad at this moment.
            if (ad is adStateChangeListener) {
                ad.showListener = showListener
            }
        }
    }

    private fun onLoadFailed(error: LoadError) {
        logger.log(Level.INFO) {
            "${adType.longName} Load Failed - Error: ${error.message}"
        }
        // Placement-disabled and app-disabled both fire the RequestFailed event.
        transition(FullscreenAdEvent.RequestFailed) {
            loadListener?.onFailedToLoad(error, null)
        }
    }

    /**
     * The guard calls this directly, with no transition, so the state does not change.
     */
    private fun onLoadAlreadyUsed() {
        logger.log(Level.ERROR) {
            "Cannot perform load. ${adType.longName} already used."
        }
        loadListener?.onFailedToLoad(LoadError.AlreadyUsed, null)
    }

    private fun onShowNoLongerAvailable() {
        // An unavailable ad fires the FailedToShow event and is then fully torn down.
        transition(FullscreenAdEvent.FailedToShow) {
            showSession?.onShowError(ShowError.NoLongerAvailable)
            showListener?.onFailedToShow(ShowError.NoLongerAvailable)
            destroy2()
        }
    }

    private fun onShowDetected(ad: AdResultProvider) {
        logger.log(Level.WARN) {
            "${adType.longName} (lid:${ad.request().loadIdentifier.adSpaceId}) Detected missing close"
        }
        // In track-only mode the forced dismissal is only recorded and the state does not change.
        // Otherwise the full dismissal runs with closeForced set to true.
        if (XMediatorToggles.isFullscreenEventDetectorOnlyTrack) {
            showSession?.onDismissed(true)
        } else {
            dismissedMessage(ad, true)
        }
    }

    private fun onShowFailed(ad: AdResultProvider, showError: ShowError, isShown: Boolean) {
        transition(FullscreenAdEvent.FailedToShow) {
            showSession?.onShowError(showError)
            logShowFailure(showError, ad.request())
            showListener?.onFailedToShow(showError)
            // The load token is marked used whether or not the ad was shown.
            loadUseCase.markUsed(ad.request().loadToken)

            // If the ad was shown, it is fully destroyed. Otherwise showing stops and the
            // listeners are detached, but the loaded ad is neither destroyed nor cleared.
            if (isShown) {
                destroy2()
            } else {
                stopShowing()
                detachLoadable()
                showJob?.cancel()
            }
        }
    }

    private fun logShowFailure(error: ShowError, adRequest: AdRequest?) {
        val instance = adRequest?.instance()
        // The network prefix is added only when both the request and its instance are present.
        // Otherwise it is empty.
        val prefix = if (adRequest != null && instance != null) {
            "(lid:${adRequest.loadIdentifier.adSpaceId}) Network: ${instance.network.name} - SubNetwork: " +
                "${instance.subNetwork ?: "-"} "
        } else {
            ""
        }
        logger.log(Level.WARN) { showFailureMessage(error, prefix) }
    }

    /**
     * For example, ShowFailed with adapter code 3, no error name and a blank prefix gives
     * "<longName> show failed. Adapter code 3." The NotRequested, Loading and Capped messages
     * leave out the prefix.
     */
    private fun showFailureMessage(error: ShowError, prefix: String): String = when (error) {
        is ShowError.ShowFailed -> buildString {
            if (!prefix.isBlank()) {
                append(prefix)
            }
            append("${adType.longName} show failed.")
            val adapterCode = error.adapterCode
            if (adapterCode != null) {
                append(" Adapter code $adapterCode.")
            }
            val errorName = error.errorName
            if (errorName != null) {
                append(" Adapter error name $errorName.")
            }
        }
        is ShowError.NotRequested -> "Cannot perform show. ${adType.longName} not requested."
        is ShowError.Loading -> "Cannot perform show. ${adType.longName} is loading."
        ShowError.AlreadyUsed -> "Cannot perform show. $prefix ${adType.longName} already used."
        ShowError.NoLongerAvailable -> "Cannot perform show. $prefix ${adType.longName} no longer available."
        is ShowError.Capped -> "Cannot perform show. Capped by rule: ${error.ruleId}"
    }

    private fun onShowTimeout(ad: AdResultProvider) {
        logger.log(Level.WARN) {
            "${adType.longName} (lid:${ad.request().loadIdentifier.adSpaceId}) Detected missing show"
        }
        val toggles = XMediatorToggles
        // In track-only mode the missing show is only recorded on the session. Otherwise the show
        // fails, and the destroy toggle decides whether the ad is treated as shown, which means
        // full destroy.
        if (toggles.isFullscreenEventDetectorOnlyTrack) {
            showSession?.onShowError(ShowErrors.missingShow)
            return
        }
        onShowFailed(ad, ShowErrors.missingShow, toggles.isFullscreenShowTimeoutDestroyEnabled)
    }

    private fun onHttpFailed(error: HttpError) {
        logger.log(Level.INFO) {
            "${adType.longName} Request Failed - Http error: ${error.message}"
        }
        transition(FullscreenAdEvent.RequestFailed) {
            loadListener?.onFailedToLoad(LoadError.RequestFailed(error), null)
        }
    }

    private fun onNoFill(adRequest: AdRequest) {
        logger.log(Level.INFO) {
            "${adType.longName} (lid:${adRequest.loadIdentifier.adSpaceId}) No Fill"
        }
        transition(FullscreenAdEvent.NoFill) {
            loadListener?.onFailedToLoad(LoadError.NoFill, adRequest.toLoadResult())
        }
    }

    private fun dismissedMessage(ad: AdResultProvider, closeForced: Boolean?) {
        logger.log(Level.INFO) {
            "(lid:${ad.request().loadIdentifier.adSpaceId}) Received showListener#onDismissed ${closeForced?.let { "closeForced: $it" } ?: ""}"
        }

        // The dismissal event is rejected unless the guard allows it, so a second dismissal does
        // nothing.
        transition(FullscreenAdEvent.Dismissed) {
            showSession?.onDismissed(closeForced)
            HealthCheck.adClosed(SdkInterface.Simplified, waterfallId, adType)
            showListener?.onDismissed()
            loadUseCase.markUsed(ad.request().loadToken)

            // Interstitials are fully destroyed. Other types only drop their load and show
            // listeners and keep the loaded ad and its reward listener.
            if (adType == AdType.INTERSTITIAL) {
                destroy2()
            } else {
                ad.loadable().setLoadListener(null)
                ad.loadable().let {
                    if (it is Showable) {
                        it.setShowListener(null)
                    }
                }
            }
        }
    }

    private fun isAdReady(ad: AdResultProvider?): Boolean {
        // A null ad, or an adapter that is not Showable, counts as not ready.
        val loadable = ad?.loadable() as? Showable
        return loadable?.let {
            it.isReady().also { ready ->
                logger.log(Level.DEBUG) { "isReady = $ready" }
            }
        } ?: run {
            logger.log(Level.DEBUG) { "isReady false for loadable null" }
            false
        }
    }
}
