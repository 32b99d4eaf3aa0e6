/*
 * Turns controller events into changes on the ad view and to the ad state. One constructor pairs a
 * RenderPhaseController with the application context. The other pairs an AdController with a
 * ListenerAdapter. Each method casts controller or listener to the type it needs, so it only works
 * on an instance built by the matching constructor. The ad view is read through a WeakReference
 * held in a delegate. When that view is gone, most methods run the callback at once so the caller
 * is not left waiting. Expand and collapse share one atomic expanded flag, so each state change
 * runs its transition once.
 */
package io.bidmachine.rendering.internal.controller

import app.adapter.ListenerAdapter
import android.content.Context
import bridge.RequestCallbackWrapper
import io.bidmachine.rendering.RenderConfig
import io.bidmachine.rendering.ad.view.AdView2
import io.bidmachine.rendering.ad.view.AdViewEventRunnable
import io.bidmachine.rendering.ad.view.ExpandAdAction
import io.bidmachine.rendering.internal.Logger2
import io.bidmachine.rendering.internal.event.EventTaskCallback
import io.bidmachine.rendering.internal.state.AdStateMachine.AdState
import io.bidmachine.rendering.model.EventType
import io.bidmachine.util.MainThreadPoster
import io.bidmachine.util.SystemComponent
import io.bidmachine.util.network.Method
import io.bidmachine.util.network.NetworkRequest2
import io.bidmachine.util.network.Redirect
import app.animation.BrokenCreativeEvent
import app.animation.ClickEvent
import app.animation.ElementLayoutParams
import app.animation.PrivacySheetParams
import phases.AdPhase
import app.tasks.DispatchRunnable
import tracking.CampaignHistory
import app.web.ResponseHandler
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class AdControllerEventAdapter : AdControllerListener {

    /**
     * Holds a RenderPhaseController or an AdController, depending on the constructor used.
     */
    val controller: Any
    val listener: Any

    constructor(controller: RenderPhaseController, context: Context) {
        this.controller = controller
        // Stores the application context, not the given context. On such instances only
        // applyLayout and sendEvent, which cast controller to RenderPhaseController, match the
        // stored types.
        this.listener = context.applicationContext
    }

    constructor(controller: io.bidmachine.rendering.internal.controller.AdController, listener: ListenerAdapter) {
        this.controller = controller
        this.listener = listener
    }

    override fun onExpand(phase: AdPhase?, callback: () -> Unit) {
        this.controller as io.bidmachine.rendering.internal.controller.AdController
        val state = controller.state
        // Only the first expand since the last collapse flips the flag. If two expands come in a
        // row, the first posts the expansion and the second finds the flag already set and just
        // runs the callback.
        val transiter = (state.expandedFlag as AtomicBoolean).compareAndSet(false, true)
        if (transiter) {
            state.setState(AdState.Expanded)
        }
        if (!transiter) {
            callback()
            return
        }
        // The view comes from the controller's own listener delegate, not from this adapter's
        // listener field.
        val adView = (controller.listener.delegate as WeakReference<*>).get() as AdView2?
        if (adView != null) {
            // Expansion runs later on the main thread, and the callback goes with the action.
            MainThreadPoster.post(ExpandAdAction(adView, phase, callback))
        } else {
            callback()
        }
    }

    override fun onCollapse(phase: AdPhase?, callback: () -> Unit) {
        this.controller as io.bidmachine.rendering.internal.controller.AdController
        val state = controller.state
        // This mirrors onExpand: only a collapse after an expand flips the flag back and reaches
        // the view.
        val transiter = (state.expandedFlag as AtomicBoolean).compareAndSet(true, false)
        if (transiter) {
            state.setState(AdState.Collapsed)
        }
        if (!transiter) {
            callback()
            return
        }
        val adView = (controller.listener.delegate as WeakReference<*>).get() as AdView2?
        if (adView != null) {
            // Unlike expand, the collapse is called directly on the calling thread.
            AdView2.collapse(adView, phase, callback)
        } else {
            callback()
        }
    }

    /**
     * The impression flow starts here and in onAdLoaded, and stops in onAdCompleted and
     * onAdStopped.
     */
    override fun onAdStarted() {
        (((listener as ListenerAdapter).delegate as WeakReference<*>).get() as AdView2?)
            ?.impressionFlow?.start()
    }

    override fun onAdCompleted() {
        (((listener as ListenerAdapter).delegate as WeakReference<*>).get() as AdView2?)
            ?.impressionFlow?.stop()
    }

    override fun onAdStopped() {
        (((listener as ListenerAdapter).delegate as WeakReference<*>).get() as AdView2?)
            ?.impressionFlow?.stop()
    }

    override fun onAdClicked(component: SystemComponent?, clickEvent: ClickEvent?) {
        // If the view has been collected, the click changes no state and is not reported.
        val adView = ((listener as ListenerAdapter).delegate as WeakReference<*>).get() as AdView2? ?: return
        val state = adView.state
        // Only the first click moves the state to Clicked, but every click is still logged and
        // posted.
        if ((state.clickedFlag as AtomicBoolean).compareAndSet(false, true)) {
            state.setState(AdState.Clicked)
        }
        Logger2.log(adView.log, "notifyAdClicked", false)
        MainThreadPoster.post(AdViewEventRunnable(adView, component, clickEvent, 1))
    }

    override fun onAdLoaded() {
        (((listener as ListenerAdapter).delegate as WeakReference<*>).get() as AdView2?)
            ?.impressionFlow?.start()
    }

    override fun onBrokenCreative(params: BrokenCreativeEvent) {
        this.controller as io.bidmachine.rendering.internal.controller.AdController
        // Broken-creative reports go to the controller, not the view.
        controller.notifyBrokenCreative(params)
    }

    override fun onOpenPrivacySheet(params: PrivacySheetParams) {
        (((listener as ListenerAdapter).delegate as WeakReference<*>).get() as AdView2?)?.run {
            Logger2.log(log, "onOpenPrivacySheet", false)
            MainThreadPoster.post(DispatchRunnable(8, this, params))
        }
    }

    fun applyLayout(
        targetElementName: String,
        layoutParams: ElementLayoutParams?,
        phase: AdPhase?,
        callback: () -> Unit
    ) {
        this.controller as RenderPhaseController
        var elements = controller.elements
        // The element is looked up first in elements and then in fallbackElements. Whichever list
        // holds it is passed on with it.
        var element = RenderPhaseController.findElement(targetElementName, elements)
        if (element == null) {
            elements = controller.fallbackElements
            element = RenderPhaseController.findElement(targetElementName, elements)
        }
        // If the name is in neither list, the callback runs with no layout change.
        if (element == null) {
            callback()
            return
        }
        // Each resulting layout change is reported to the event dispatcher's onLayoutChanged.
        controller.layoutController().applyLayout(
            element, elements, layoutParams,
            phase, controller.events().dispatcher::onLayoutChanged, callback
        )
    }

    override fun dispatchPhase(phase: AdPhase?, callback: () -> Unit) {
        controller as io.bidmachine.rendering.internal.controller.AdController
        // If adPhases has no head, the phase runs directly. Otherwise the controller prepares for
        // show and switches to it.
        if (controller.adPhases.peek() as AdPhaseController? == null) {
            runPhase(phase, callback)
        } else {
            controller.startPreparingForShow(phase)
            controller.switchPhase(phase, callback)
        }
    }

    override fun runPhase(phase: AdPhase?, callback: () -> Unit) {
        controller as io.bidmachine.rendering.internal.controller.AdController
        val previousPhase = controller.currentPhase

        // The finally block runs the callback even if pausing the previous phase or finishing
        // loading throws.
        val runNextPhase = Logger2.wrap {
            try {
                (previousPhase as RenderPhaseController?)?.setPaused(true)
                ((controller.listener.delegate as WeakReference<*>).get() as AdView2?)?.let {
                    AdView2.finishLoading(it)
                }
            } finally {
                callback()
            }
        }

        // With no earlier phase there is nothing to animate from, so the next step runs at once.
        if (previousPhase == null) {
            runNextPhase()
            return
        }

        // The transition starts from the previous phase's root view, and runNextPhase runs when it
        // ends.
        controller.transitions.playTransition(
            (previousPhase as RenderPhaseController).layoutController().rootView, phase, runNextPhase
        )
    }

    // Sends the event only when a network request builder is configured; otherwise reports null to the callback.
    fun sendEvent(
        sourceName: String,
        eventType: EventType,
        details: String?,
        eventTaskBucketParamsList: List<*>,
        url: String,
        callback: EventTaskCallback
    ) {
        if (RenderConfig.networkRequestBuilder != null) {
            // Sends a POST with empty header and parameter maps and manual redirects. The body is
            // a CampaignHistory built from the event, and the result reaches the callback through
            // the wrapper.
            val method = Method.Post
            NetworkRequest2(
                url, method, HashMap<String, String>(), HashMap<String, String>(), Redirect.Manual, null,
                CampaignHistory(eventType, sourceName, details, eventTaskBucketParamsList),
                ResponseHandler(1), RequestCallbackWrapper(callback), null
            ).execute(NetworkRequest2.defaultExecutor)
            return
        }
        Logger2.log(
            (controller as RenderPhaseController).log,
            "Can't request PermissionRequest. NetworkRequestBuilder is null",
            true
        )
        // Receiving null tells the callback that nothing was sent.
        callback.invoke(null)
    }
}
