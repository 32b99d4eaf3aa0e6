/*
 * Hosts one shared WebView full-size in a FrameLayout, either through Compose or as a plain View.
 * Both paths make the WebView transparent and visible before adding it. Both also take it out of
 * its current parent when the host goes away: the Compose path does this when the composition is
 * disposed, and the View path does it on window detach. This lets the same WebView be added to
 * another container later, because Android refuses to add a view that still has a parent.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.ContentSlot

// Hosts the WebView in a FrameLayout and detaches it from its parent when leaving the composition.
@Composable
internal fun WebViewContainer(
    webView: WebView,
    modifier: Modifier = Modifier,
    contentSlot: ContentSlot? = null,
) {
    AndroidView(
        modifier = modifier,
        factory = {
            webView.apply {
                // Transparent, so anything drawn behind the container shows through areas the page
                // leaves empty.
                setBackgroundColor(Color.TRANSPARENT)
                visibility = View.VISIBLE
            }.let { webView ->
                FrameLayout(it).apply {
                    addView(webView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                }
            }
        },
    )

    // Emitted after the AndroidView, as its sibling in the enclosing layout, not inside the
    // FrameLayout.
    contentSlot?.Content {}

    // Keyed on webView, so passing a different WebView disposes the effect and detaches the old
    // one.
    DisposableEffect(webView) {
        onDispose {
            (webView.parent as? ViewGroup)?.removeView(webView)
        }
    }
}

internal fun createWebViewContainer(context: Context, webView: WebView, contentSlot: ContentSlot?): FrameLayout {
    return object : FrameLayout(context) {
        // Releases the WebView so that it can be attached to another container.
        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            (webView.parent as? ViewGroup)?.removeView(webView)
        }
    }.apply {
        webView.apply {
            setBackgroundColor(Color.TRANSPARENT)
            visibility = View.VISIBLE
        }.also { view ->
            addView(view, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            // The slot receives the container only after the WebView is already its child.
            contentSlot?.attach(this)
        }
    }
}
