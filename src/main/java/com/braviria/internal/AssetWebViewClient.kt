/*
 * Serves bundled assets to a WebView and republishes its callbacks as three event streams:
 * finished pages, render-process crashes and blocked navigations. Each stream uses tryEmit with a
 * 10-slot buffer, so an event is dropped rather than waited on when no collector is present or the
 * buffer is full.
 */
package com.braviria.internal

import android.net.Uri
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebViewAssetLoader
import kotlin.Pair
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal class AssetWebViewClient(private val assetLoader: WebViewAssetLoader) : WebViewClient() {

    private val htmlContentEvents = MutableSharedFlow<Pair<WebView, String>>(extraBufferCapacity = 10)
    val htmlContent: SharedFlow<Pair<WebView, String>> = htmlContentEvents.asSharedFlow()

    private val errorEvents = MutableSharedFlow<String>(extraBufferCapacity = 10)
    val errors: SharedFlow<String> = errorEvents.asSharedFlow()

    private val urlEvents = MutableSharedFlow<Uri>(extraBufferCapacity = 10)
    val urlClicks: SharedFlow<Uri> = urlEvents.asSharedFlow()

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // Pairs the view with its URL so a collector can act on the page once it has loaded.
        htmlContentEvents.tryEmit(view to url)
    }

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        val errorMessage = "WebViewClient Chromium process crashed - detail.didCrash(): ${detail?.didCrash() == true}"
        ErrorReporter.ADS.report(null) { errorMessage.passThrough() }
        errorEvents.tryEmit(errorMessage)
        // Returning true marks the crash as handled, so the app process is not killed along with
        // the renderer.
        return true
    }

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest,
    ): WebResourceResponse? = if (request.url.authority == "appassets.androidplatform.net") {
        assetLoader.shouldInterceptRequest(request.url)
    } else {
        super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?,
    ): Boolean = true.also { _ ->
        val uri = request?.url
        ErrorReporter.ADS.log { blockedUrlMessage(uri) }

        if (uri != null) {
            urlEvents.tryEmit(uri)
        }
    }

    companion object {
        fun String.passThrough(): String = this

        fun blockedUrlMessage(uri: Uri?): String = "WebViewClient: changing url is blocked: $uri"
    }
}
