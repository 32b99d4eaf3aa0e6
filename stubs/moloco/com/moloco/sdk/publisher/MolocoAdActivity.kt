// Stand-in for the Moloco SDK's full-screen ad screen: the held MraidAdContainerView renders the
// creative's web view with a close button; a tap on a link counts as a click and opens it outside.
package com.moloco.sdk.publisher

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview.MraidAdContainerView
import renderer.AdWebViewRenderer

class MolocoAdActivity : Activity() {
    private var ad: FullscreenAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ad = showing.also { showing = null }
        val creative = ad?.creative
        if (ad == null || creative == null) {
            finish()
            return
        }
        this.ad = ad
        setContentView(
            MraidAdContainerView(
                context = this,
                adViewModel = AdViewModel(AdViewModel.State.Html),
                webView = creativeView(this, creative) { ad.showListener?.onAdClicked(ad) },
                skipOffset = 0,
                onButtonRendered = {},
                onClose = ::finish,
                adWebViewRenderer = AdWebViewRenderer(),
                contentSlot = null,
                tracker = null,
                clickTracker = null,
                onCloseOrSkipButtonShown = {},
            ),
        )
        ad.showListener?.onAdShowSuccess(ad)
    }

    override fun onDestroy() {
        ad?.onClosed()
        ad = null
        super.onDestroy()
    }

    companion object {
        internal var showing: FullscreenAd? = null

        internal fun creativeView(context: Context, creative: String, onClick: () -> Unit): WebView =
            WebView(context).apply {
                webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                        onClick()
                        context.startActivity(Intent(Intent.ACTION_VIEW, request.url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        return true
                    }
                }
                loadDataWithBaseURL(null, creative, "text/html", "utf-8", null)
            }
    }
}
