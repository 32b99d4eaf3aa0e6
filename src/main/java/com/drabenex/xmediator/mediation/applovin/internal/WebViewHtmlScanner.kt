/*
 * Polls a WebView's HTML on a repeating handler loop and reports changes in the detected button
 * type. Each run picks a WebView from AppLovinWebUtils' cached reference, from the constructor's
 * view, or from a search of the cached activity's decor view. It then extracts the payload,
 * classifies it and reschedules itself. The shared AppLovinWebUtils state must be initialized
 * first.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import android.webkit.WebView
import com.drabenex.xmediator.core.api.MessageFormatThunk
import com.drabenex.xmediator.core.api.StringCallThunk
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

/**
 * Periodic fallback scanner: re-reads HTML from current WebView and updates button state.
 */
internal class WebViewHtmlScanner(
    private val webView: WebView?,
    private val logTag: String,
    private val adUnitId: String,
    private val onResult: (ButtonType?) -> Unit,
) : Runnable
{
    private var lastResult: ButtonType? = null

    override fun run()
    {
        // Returning here also skips the repost at the end, so the loop stops until something posts
        // the runnable again.
        if (!AppLovinWebUtils.initialized) return
        // 1) Prefer the cached WebView
        var view: WebView? = AppLovinWebUtils.currentActivityRef?.get() as WebView? ?: webView

        // 2) If null, try locating a WebView within the cached root
        if (view == null)
        {
            val root = AppLovinWebUtils.rootViewRef?.get() as Activity?
            val decor = root?.window?.decorView
            if (decor != null)
            {
                val found = AppLovinWebUtils.findWebView(decor)
                if (found != null)
                {
                    // Caching the found view lets later runs skip the decor search.
                    AppLovinWebUtils.currentActivityRef = WeakReference(found)
                    XMediatorLogger.debug(logTag, MessageFormatThunk(15, adUnitId, found))
                    view = found
                }
            }
        }

        // Held in an ObjectRef so the deferred log message can read the final value.
        val buttonType = Ref.ObjectRef<ButtonType>()
        buttonType.element = ButtonType.UNKNOWN
        if (view != null)
        {
            val adHtmlInfo: AdHtmlInfo = AppLovinWebUtils.extractAdPayload(view)
            if (adHtmlInfo.html.isNullOrEmpty())
            {
                XMediatorLogger.debug(logTag, StringCallThunk(adUnitId, 12))
            }
            else
            {
                buttonType.element = AppLovinWebUtils.detectButtonType(
                    htmlContent = adHtmlInfo.html,
                    logTag = logTag,
                    adUnitId = adUnitId
                )
                XMediatorLogger.debug(logTag, DeferredLogMessage(2, adUnitId, adHtmlInfo, buttonType))
            }
        }

        val result = buttonType.element
        // UNKNOWN never replaces lastResult, so the results A, A, UNKNOWN, A notify only once, for
        // the first A.
        if (result != ButtonType.UNKNOWN && result != lastResult)
        {
            lastResult = result
            AppLovinStateHolder.state = result
            onResult.invoke(result)
        }

        AppLovinWebUtils.handler?.postDelayed(this, 1500L)
    }

}
