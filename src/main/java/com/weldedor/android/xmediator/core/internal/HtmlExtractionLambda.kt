/*
 * Pulls the HTML out of an ad creative shown in a WebView and logs it as one line, together with
 * the ad's settings. It first waits for WebViewLoadWaiter on the extractor's WebView context, and
 * if that yields null it reads the HTML from fields through the extractor. Null or blank HTML is
 * logged and dropped. Failures other than cancellation become warnings.
 */
package com.weldedor.android.xmediator.core.internal

import android.webkit.WebView
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext

class HtmlExtractionLambda(
    private val extractor: AppLovinCreativeExtractor,
    private val webView: WebView,
) {
    /**
     * Exceptions other than cancellation are logged as a warning and not rethrown to the caller.
     */
    suspend operator fun invoke() {
        try {
            val html =
                withContext(extractor.contextProvider.webViewContext) {
                    WebViewLoadWaiter(webView, extractor)()
                } ?: run {
                    // Fall back to reflection when evaluateJavascript returns null
                    XMediatorLogger.debug(AppLovinCreativeExtractor.logCategory) { extractor.reflectionFallbackMessage() }
                    extractor.extractHtmlFromFields(webView)
                }
            // Covers a null or blank result from either path: the call ends with an info log and
            // no HTML entry.
            if (html.isNullOrBlank()) {
                XMediatorLogger.info(AppLovinCreativeExtractor.logCategory) { extractor.emptyHtmlMessage() }
                return
            }
            // Clean up line breaks to ensure single-line output
            val singleLineHtml = html.replace("\n", "").replace("\r", "")
            XMediatorLogger.info(AppLovinCreativeExtractor.htmlLogCategory, { extractor.formatAdInfo(singleLineHtml) })
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still stops instead of the cancellation
            // being swallowed by the generic warning branch.
            throw e
        } catch (e: Exception) {
            XMediatorLogger.warning(AppLovinCreativeExtractor.logCategory, { extractor.formatExtractionFailure(e) })
        }
    }

    fun AppLovinCreativeExtractor.reflectionFallbackMessage(): String {
        return "evaluateJavascript returned null, falling back to reflection".logClassMessage()
    }

    fun AppLovinCreativeExtractor.emptyHtmlMessage() :String {
        return "HTML is empty".logClassMessage()
    }

    /**
     * Fields go in this fixed, pipe-separated order, e.g. type:<adType
     * value>|med:<mediation>|adnetwork:<network>|ecpm:<ecpm>|iid:<instance id>|html:<html>.
     */
    fun AppLovinCreativeExtractor.formatAdInfo(html: String): String {
        return buildString {
            append("type:")
            append(settings.adType.value)
            append("|med:")
            append(settings.mediation)
            append("|adnetwork:")
            append(settings.adNetwork)
            append("|ecpm:")
            append(settings.ecpm)
            append("|iid:")
            append(settings.instanceId)
            append("|html:")
            append(html)
        }
    }

    fun AppLovinCreativeExtractor.formatExtractionFailure(e: Exception) =
        "Failed to extract HTML: $e".logClassMessage()
}
