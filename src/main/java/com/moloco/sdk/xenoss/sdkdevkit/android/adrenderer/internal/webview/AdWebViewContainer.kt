/*
 * Shows a black, full-size FrameLayout whose only child is the view that AdWebViewRenderer.render
 * builds around the WebView. Close requests from that view go through handleClose, which calls
 * onClose only while closeEnabled is true. The same MutableStateFlow is handed to render, so any
 * change render makes to it is what handleClose reads.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.webkit.WebView
import android.widget.FrameLayout
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.ContentSlot
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.events.interaction.MolocoServiceEvent
import kotlinx.coroutines.flow.MutableStateFlow
import renderer.AdWebViewRenderer

@SuppressLint("ViewConstructor")
internal class AdWebViewContainer(
    context: Context,
    webView: WebView,
    skipOffset: Int,
    onButtonRendered: (MolocoServiceEvent) -> Unit,
    private val onClose: () -> Unit,
    adWebViewRenderer: AdWebViewRenderer,
    contentSlot: ContentSlot?,
    onCloseOrSkipButtonShown: () -> Unit,
) : FrameLayout(context) {
    /**
     * Starts unlocked only when there is no skip delay: skipOffset 0 gives true, and skipOffset 5
     * gives false.
     */
    private val closeEnabled = MutableStateFlow(skipOffset == 0)

    init {
        setBackgroundColor(Color.BLACK)

        addView(
            adWebViewRenderer.render(
                context,
                webView,
                skipOffset,
                closeEnabled,
                onButtonRendered,
                ::handleClose,
                onCloseOrSkipButtonShown,
                contentSlot,
                defaultButtonSize,
                false
            ),
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )
    }

    private fun handleClose() {
        if (closeEnabled.value) {
            onClose()
        }
    }
}
