/*
 * Web client for the consent page: it reveals the page once loading ends and passes load errors on
 * through the shared DialogState. It never lets the WebView navigate, opening other links outside
 * it instead.
 */
package app.gdpr.dialog

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import conversions.TimeConversions
import defaults.DialogState

internal class GdprWebViewClient(private val listener: DialogState) : WebViewClient() {

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * This flag is true for 128 ms after an about:blank navigation, and every navigation in that
     * window is swallowed.
     */
    private var handledBlankPage: Boolean = false

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        listener.view?.let { dialogFragment ->
            dialogFragment.mainHandler.postDelayed(
                {
                    dialogFragment.progressBar.visibility = View.GONE
                    dialogFragment.webView.visibility = View.VISIBLE
                },
                50
            )
        }
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        Log.d("MRGSGDPR", "MRGSGDPRDialog#onReceivedError: $description ($errorCode)")
        com.facebook.appevents.cloudbridge.a_2.A(listener)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (handledBlankPage) {
            return true
        }

        // Skip the about:blank load; handling resumes after a short delay
        if (url.startsWith("about:blank")) {
            handledBlankPage = true
            mainHandler.postDelayed({ handledBlankPage = false }, 128)
        } else {
            Log.d("MRGSGDPR", "MRGSGDPRDialog - Opening external URL - $url")
            val activity = listener.view?.activity ?: return true
            var useChromeTabs = listener.showOptions.e
            // When showOptions.e is false, a plain VIEW intent is tried first. If no activity
            // resolves it, or if e is true, the URL goes to TimeConversions.openUrl with the tag
            // "GDPR".
            if (!useChromeTabs) {
                val urlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                if (urlIntent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(urlIntent)
                } else {
                    useChromeTabs = true
                }
            }
            if (useChromeTabs) {
                TimeConversions.openUrl(activity, "GDPR", url)
            }
        }
        // Returning true on every path means the WebView itself never loads the URL, whether blank
        // or external.
        return true
    }
}
