/*
 * A black FrameLayout that always holds an AdContentView and swaps one ad view in beneath it.
 * While the view is attached, it collects adViewModel's state flow on the main thread and maps
 * each state to a view. An Html state gives the renderer's output around the WebView, a Vast state
 * gives a VastComposeView, and Idle, Done or null give no view. The coroutine scope is created on
 * attach and cancelled on detach, so collection starts again after each reattach. Close requests
 * are passed to onClose only while closeEnabled is true.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.transition.Fade
import android.transition.TransitionManager
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import com.moloco.sdk.R
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.scheduling.Schedulers
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.ContentSlot
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.AdContentView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.VastComposeView
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.events.interaction.MolocoServiceEvent
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import renderer.AdWebViewRenderer
import renderer.DecorationRenderer

@SuppressLint("ViewConstructor")
internal class MraidAdContainerView(
    context: Context,
    private val adViewModel: AdViewModel,
    private val webView: WebView,
    private val skipOffset: Int,
    private val onButtonRendered: (MolocoServiceEvent) -> Unit,
    private val onClose: () -> Unit,
    private val adWebViewRenderer: AdWebViewRenderer,
    private val contentSlot: ContentSlot?,
    tracker: DecorationRenderer?,
    clickTracker: DecorationRenderer?,
    private val onCloseOrSkipButtonShown: () -> Unit,
) : FrameLayout(context) {
    /**
     * Null while the view is detached from the window.
     */
    private var scope: CoroutineScope? = null
    /**
     * Only the swappable ad view; adContent is never stored here.
     */
    private var currentView: View? = null
    /**
     * The last state handled, so a repeated equal state causes no re-render.
     */
    private var currentAdState: AdViewModel.State? = null
    private val uiContext: CoroutineContext = Schedulers.dispatcherProvider().mainImmediate
    /**
     * True at start only when skipOffset is 0; the renderer receives this same flow.
     */
    private val closeEnabled = MutableStateFlow(skipOffset == 0)
    private val adContent = AdContentView(context, adViewModel, tracker, clickTracker)

    companion object {
        const val SCREEN_NAME = "MraidAdContainerScreen"
    }

    init {
        setBackgroundColor(Color.BLACK)
        // Both are set to the same string, so the screen can be found by either property.
        contentDescription = SCREEN_NAME
        tag = SCREEN_NAME
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        addView(adContent, params)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A fresh scope is needed here because the previous one was cancelled on detach and cannot
        // launch again.
        scope = CoroutineScope(SupervisorJob() + uiContext)
        scope?.launch {
            adViewModel.stateFlow().collect { state ->
               updateAdView(state)
            }
        }
    }

    override fun onDetachedFromWindow() {
        scope?.cancel()
        scope = null
        super.onDetachedFromWindow()
    }
    private fun handleClose() {
        if (closeEnabled.value) {
            onClose()
        }
    }

    private fun updateAdView(state: AdViewModel.State?) {
        // Compares with the State's equals, so an equal emission leaves the current view
        // untouched.
        if (currentAdState == state) return

        val view = when (state) {
            is AdViewModel.State.Html -> {
                adWebViewRenderer.render(
                    context,
                    webView,
                    skipOffset,
                    closeEnabled,
                    onButtonRendered,
                    ::handleClose,
                    ::notifySkipShown,
                    contentSlot,
                    defaultButtonSize,
                    true
                )
            }

            is AdViewModel.State.Vast -> {
                VastComposeView(context, state.content, null, null)
            }

            is AdViewModel.State.Idle, is AdViewModel.State.Done, null -> null
        }

        // Recorded before the view check, so a state that maps to no view is still remembered.
        currentAdState = state

        // For example, going from Idle to Done maps to null both times, so nothing is removed and
        // no fade runs.
        if (currentView == view) return

        val duration =
            resources.getInteger(R.integer.moloco_vast_renderer_crossfade_duration_ms).toLong()
        // Started before the remove and add, so both changes are animated with one fade.
        TransitionManager.beginDelayedTransition(this, Fade().apply { setDuration(duration) })

        currentView?.let { this.removeView(it) }
        currentView = null

        view?.let {
            // Inserting at adContent's index moves adContent up one, so the ad view is drawn
            // beneath adContent.
            addView(it, indexOfChild(adContent), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            currentView = it
        }
    }

    /**
     * Logs the event, then forwards it to the caller's callback.
     */
    private fun notifySkipShown() {
        MolocoLogger.info("AdWebViewRenderer", "Skip button shown callback triggered in MraidAdContainerView")
        onCloseOrSkipButtonShown()
    }
}
