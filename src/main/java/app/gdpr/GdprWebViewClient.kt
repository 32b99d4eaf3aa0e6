/*
 * Watches the consent WebView: a finished load reveals the page, a load error cancels, and every
 * navigation is intercepted. A navigation to about:blank carries the page's answer, which becomes
 * the presenter's finish call. Any other URL is handed to the presenter to open.
 */
package app.gdpr

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RestrictTo

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class GdprWebViewClient(listener: GdprPresenter) : WebViewClient() {

    private val listener: Listener = listener
    private val handler = Handler(Looper.getMainLooper())
    private var redirecting = false

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        listener.onPageLoaded()
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        Log.d("MRGSGDPR", "MRGSGDPRDialog#onReceivedError: $description ($errorCode)")
        listener.onFinish(false, false)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // After the first answer, all further navigations are swallowed, so only one answer is
        // ever parsed.
        if (redirecting) {
            return true
        }

        if (url.startsWith("about:blank")) {
            redirecting = true
            // The page answers with about:blank?action=accept (or decline) and
            // &advertising=true when the advertising box was ticked.
            handler.postDelayed({
                // about:blank is an opaque URI, so the query is read by hand.
                val answer = url.substringAfter('?', "").split('&').associate {
                    // For about:blank?action=accept&advertising=true this yields onFinish(true,
                    // true). A missing or different value for either key gives false.
                    Uri.decode(it.substringBefore('=')) to Uri.decode(it.substringAfter('=', ""))
                }
                listener.onFinish(answer["action"] == "accept", answer["advertising"] == "true")
            }, 128)
        } else {
            listener.onOpenUrl(url)
        }

        // Returning true means the WebView itself never navigates away from the page.
        return true
    }

    internal interface Listener {
        fun onFinish(success: Boolean, advertisingAccepted: Boolean)
        fun onOpenUrl(link: String)
        fun onPageLoaded()
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
