/*
 * Coordinates the phases of one rendered ad: a queue of phase controllers not yet shown, the phase
 * that is current, and an optional placeholder shown while phases load. performShow marks the ad
 * state as shown. It then either resumes the current phase or shows the placeholder once and
 * starts loading the queue. startPreparingForShow takes the head of the queue, makes it current,
 * posts it to the ad view on the main thread and animates the placeholder away. switchPhase and
 * destroyPhase animate outgoing phases and tear them down. onPhaseReleased commits visibility and
 * flushes the view's pending commit events once the active set is empty.
 */
package io.bidmachine.rendering.internal.controller

import admodel.AdParams
import app.animation.BrokenCreativeEvent
import android.content.Context
import io.bidmachine.rendering.ad.view.ViewActionTask
import io.bidmachine.rendering.internal.Logger
import io.bidmachine.rendering.internal.PerformanceMeasurer
import io.bidmachine.rendering.internal.state.AdState
import io.bidmachine.rendering.internal.state.AdStateMachine
import io.bidmachine.rendering.model.Orientation
import io.bidmachine.util.AdLoadException
import io.bidmachine.util.MainThreadPoster
import io.bidmachine.util.Tag
import io.bidmachine.rendering.internal.controller.AdControllerEventAdapter
import phase.AdPhase
import app.ui.widget.PlaceholderView
import app.tasks.DispatchRunnable
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

internal class AdController(
    context: Context,
    private val adParams: AdParams,
    private val listener: AdControllerEventAdapter
) {

    private val log = Tag("AdController")
    private val appContext: Context = context.applicationContext
    private val state = AdState(log.toString())

    /**
     * Phases not yet shown, in queue order. startPreparingForShow peeks at the head and removes it
     * only when it becomes current, and loadAdPhases loads every entry present at its first call.
     */
    private val adPhases = ConcurrentLinkedQueue<AdPhaseController>()
    /**
     * Phases still holding forms. Only onPhaseReleased removes entries, and the visibility commit
     * there runs only when this set is empty.
     */
    private val activePhases = CopyOnWriteArraySet<AdPhaseController>()
    /**
     * Flipped once by loadAdPhases, so the queued phases are loaded at most once for this
     * controller.
     */
    private val loadStarted = AtomicBoolean(false)
    /**
     * Makes an overlapping call to startPreparingForShow return at once while another call is
     * running; it is reset at the end of that method.
     */
    private val showInProgress = AtomicBoolean(false)
    /**
     * True while the placeholder is on screen. performShow flips it from false to true to show the
     * placeholder, and startPreparingForShow flips it back to remove it, so each happens once per
     * display.
     */
    private val placeholderShown = AtomicBoolean(false)

    private val transitions = PerformanceMeasurer()
    private val orientation: Orientation = adParams.orientation

    var placeholder: PlaceholderView? = null

    @Volatile
    private var currentPhase: AdPhaseController? = null

    @Volatile
    private var showingPhase: AdPhaseController? = null

    fun notifyBrokenCreative(brokenCreativeEvent: BrokenCreativeEvent) {
        // Broken-creative reports are dropped once this controller is destroyed, or when the view
        // is missing or destroyed. Otherwise they are forwarded to the view on the main thread.
        if (state.destroyed.get()) return

        val adView = listener.delegate.get() ?: return
        if (adView.state.destroyed.get()) return

        MainThreadPoster.post(DispatchRunnable(7, adView, brokenCreativeEvent))
    }

    /**
     * Reports a show failure to the view only when error is non-null. The given error is logged,
     * but the view receives a fixed "No phase loaded" exception. In both cases the current phase
     * is closed: at once when there is none, or after its container's removal animation.
     */
    fun failPreparingForShow(error: AdLoadException?) {
        error?.let {
            val adView = listener.delegate.get() ?: return@let
            Logger.log(adView.tag, "onPreparingForShowFail - %s", true, error)
            adView.notifyShowFailed(AdLoadException("No phase loaded"))
        }

        val adPhaseController = currentPhase
        val closeAction = Logger.wrapSafe(AdCloseAction(this, adPhaseController, null))

        if (adPhaseController == null) {
            closeAction.invoke()
        } else {
            transitions.animateRemove(
                (adPhaseController as RenderPhaseController).phaseView().container,
                null,
                closeAction
            )
        }
    }

    fun startPreparingForShow(adPhaseController: AdPhase?) {
        // Only one preparation runs at a time. A second caller returns without doing anything
        // rather than waiting.
        if (!showInProgress.compareAndSet(false, true)) return

        listener.delegate.get()?.let { adView ->
            Logger.log(adView.tag, "onPreparingForShowStarted", false)
        }

        showingPhase = currentPhase
        val adPhaseControllerForShow = adPhases.peek()
        // With an empty queue, a failure is reported only when nothing is showing. If a phase is
        // already showing, null is passed, so no error reaches the view but the close path still
        // runs.
        if (adPhaseControllerForShow == null) {
            var adLoadException: AdLoadException? = null
            if (showingPhase == null) {
                adLoadException = AdLoadException("No ad phase to show")
            }
            failPreparingForShow(adLoadException)
        } else {
            // If the head is already the showing phase it stays in the queue unchanged. Otherwise
            // it leaves the queue, gets an event forwarder bound to this controller and the
            // listener, and becomes current.
            if (showingPhase != adPhaseControllerForShow) {
                adPhases.remove(adPhaseControllerForShow)
                (adPhaseControllerForShow as RenderPhaseController).eventListener =
                    PhaseEventForwarder(this, listener)
                currentPhase = adPhaseControllerForShow
            }
            listener.delegate.get()?.let { adView ->
                Logger.log(adView.tag, "onPreparingForShowComplete", false)
                MainThreadPoster.post(ViewActionTask(adPhaseControllerForShow, adView))
            }
            val placeholderView = placeholder
            // The compareAndSet means the placeholder removal animation starts only once, even if
            // preparation repeats.
            if (placeholderView != null && placeholderShown.compareAndSet(true, false)) {
                transitions.animateRemove(
                    placeholderView,
                    adPhaseController,
                    PlaceholderRemoveAction(placeholderView, this)
                )
            }
        }
        showInProgress.set(false)
    }

    /**
     * Destroys the phase and releases it from the active set, which may trigger the visibility
     * commit. It then clears currentPhase and showingPhase when they point to this phase, so later
     * calls do not reuse it.
     */
    fun destroyPhase(adPhaseController: AdPhaseController) {
        Logger.log(log, "destroyAdPhaseController (%s)", false, adPhaseController)
        val renderPhaseController = adPhaseController as RenderPhaseController
        renderPhaseController.destroy()
        onPhaseReleased(renderPhaseController)
        if (currentPhase == renderPhaseController) {
            currentPhase = null
        }
        if (showingPhase == renderPhaseController) {
            showingPhase = null
        }
    }

    /**
     * @return true if an ad is ready to show.
     */
    fun performShow(): Boolean {
        // Returns true when a current phase exists, and resumes it and reapplies the ad state if
        // the ad is paused. Otherwise it shows the placeholder at most once, starts its content,
        // triggers loading and returns false.
        Logger.log(log, "performShow", false)
        state.shown.set(true)
        state.moveTo(AdStateMachine.State.ShowInitiated)
        currentPhase?.let { adPhaseController ->
            if (state.paused.get()) {
                (adPhaseController as RenderPhaseController).apply {
                    onResume()
                    applyStateToPhase(this)
                }
            }
            return true
        }
        // When there is no placeholder, nothing is displayed while the phases load.
        placeholder?.let { placeholderView ->
            if (placeholderShown.compareAndSet(false, true)) {
                listener.delegate.get()?.let { adView ->
                    Logger.log(adView.tag, "showPlaceholder (%s)", false, placeholderView)
                    MainThreadPoster.post(ViewActionTask(0, adView, placeholderView))
                }
                placeholderView.content.start()
            }
        }
        loadAdPhases()
        return false
    }

    /**
     * With a current phase, the showing phase is animated out. Any running animation on the
     * current container is cancelled, and the container is animated in using the phase's
     * transition. The destroy callback runs after that animation, or immediately when the
     * container or the phase is null. Without a current phase, only onRemoveCallback runs.
     */
    fun switchPhase(phase: AdPhase?, onRemoveCallback: (() -> Unit)?) {
        val currentAdPhaseController = currentPhase
        if (currentAdPhaseController != null) {
            val showingAdPhaseController = showingPhase
            if (showingAdPhaseController != null) {
                transitions.animateOut(
                    (showingAdPhaseController as RenderPhaseController).phaseView().container,
                    phase,
                    Logger.wrapSafe(PhaseRemoveAction(showingAdPhaseController, this))
                )
            }
            val container = (currentAdPhaseController as RenderPhaseController).phaseView().container
            val callback = Logger.wrapSafe(PhaseDestroyAction(this, currentAdPhaseController, onRemoveCallback))
            // Stops any animation still running on this container before a new one is started on
            // it.
            transitions.cancelAnimations(container)
            if (container != null && phase != null) {
                transitions.animateIn(container, true, true, phase, callback)
                return
            }
            callback.invoke()
        } else {
            onRemoveCallback?.invoke()
        }
    }

    fun onPhaseReleased(adPhaseController: AdPhaseController) {
        activePhases.remove(adPhaseController)
        // The commit runs only after the last active phase is released and the ad state is ready.
        // It covers the current phase and every queued phase.
        if (activePhases.isEmpty() && state.isReady()) {
            currentPhase?.let {
                (it as RenderPhaseController).commitVisible()
            }
            adPhases.forEach {
                (it as RenderPhaseController).commitVisible()
            }
            listener.delegate.get()?.let {
                val toNotify = it.pendingCommitEvents
                // If the view is not ready yet, its pending events stay queued for a later
                // release. When it is ready, they are replayed in order and then cleared.
                if (it.state.isReady()) {
                    Logger.log(it.tag, "notifyAdCommitVisible", false)
                    toNotify.forEach { (eventBinder, data) ->
                        it.dispatchEvent(eventBinder, data)
                    }
                    toNotify.clear()
                }
            }
        }
    }

    fun pausePhase(adPhaseController: AdPhaseController) {
        (adPhaseController as RenderPhaseController).pause()
        // Pauses the given phase and every phase still in the queue.
        adPhases.forEach {
            (it as RenderPhaseController).pause()
        }
    }

    fun applyStateToPhase(adPhaseController: AdPhaseController) {
        // paused sets visibility to true and hidden sets it to false. When both are set, hidden
        // wins because it is applied last.
        state.apply {
            if (paused.get()) {
                (adPhaseController as RenderPhaseController).applyVisibility(true)
            }
            if (hidden.get()) {
                (adPhaseController as RenderPhaseController).applyVisibility(false)
            }
        }
    }

    fun loadAdPhases() {
        // Phases added to the queue after the first call are not loaded by later calls.
        if (loadStarted.compareAndSet(false, true)) {
            for (adPhase in adPhases) {
                (adPhase as RenderPhaseController).apply {
                    Logger.log(log, "loadAdPhase (%s)", false, this)
                    load()
                }
            }
        }
    }

    override fun toString(): String = log.toString()
}
