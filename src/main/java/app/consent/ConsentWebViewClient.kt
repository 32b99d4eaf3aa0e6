/*
 * Supplies WebView callbacks for two hosts, chosen by mode: 0 for a CoppaPresenter and 1 for an
 * MRGSWebViewActivity. Both constructors build a Handler on the main looper, so each delayed
 * action posted through it runs on the UI thread. In mode 0, a load error closes the presenter's
 * dialog and link navigation is deferred to the current page. In mode 1, the progress bar is
 * hidden after loading and SSL errors cancel the load.
 */
package app.consent

import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.view.View
import games.my.mrgs.MRGSError
import games.my.mrgs.coppa.internal.ResultHandler
import games.my.mrgs.gdpr.internal.ui.web.MRGSWebViewActivity
import java.io.IOException

class ConsentWebViewClient : WebViewClient {
    val handler: Handler
    val host: Any
    /**
     * 0 selects CoppaPresenter behaviour and any other value selects MRGSWebViewActivity
     * behaviour; host is cast to match.
     */
    val mode: Int

    private constructor(mode: Int, host: Any, handler: Handler) : super() {
        this.mode = mode
        this.host = host
        this.handler = handler
    }

    constructor(presenter: CoppaPresenter): this(0, presenter, Handler(Looper.getMainLooper()))
    constructor(activity: MRGSWebViewActivity): this(1, activity, Handler(Looper.getMainLooper()))

    override fun onPageFinished(view: WebView, url: String) {
        when(mode) {
            0 -> super.onPageFinished(view, url)
            else -> {
                super.onPageFinished(view, url)
                val activity = host as MRGSWebViewActivity
                // Hiding waits 250 ms after the page finishes; INVISIBLE keeps the bar's layout
                // space, unlike GONE.
                handler.postDelayed({ activity.progressBar.visibility = View.INVISIBLE }, 250)
            }
        }
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        when(mode) {
            0 -> {
                // Description and code are combined into an IOException only for the log; the
                // result receiver gets a generic error with code 0 instead.
                val error = IOException("$description ($errorCode)")
                val presenter = host as CoppaPresenter
                Log.e("MRGSCoppaPresenter", "WebView has exception, so we close dialog", error)
                ResultHandler.sendError(presenter.resultReceiver, MRGSError(0, "Unknown error"))
                presenter.closeDialog()
            }
            else -> super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, ssl: SslError) {
        when(mode) {
            0 -> super.onReceivedSslError(view, handler, ssl)
            else -> {
                Log.e("MRGSWebViewActivity", "MRGSGDPRWebViewClient#onReceivedSslError: $ssl")
                // This handler is the SslErrorHandler parameter, which shadows the field; cancel()
                // stops the load instead of proceeding past the certificate error.
                handler.cancel()
            }
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean { return when(mode) {
        0 -> {
            // The page's own navigation is handled by the current page, 128 ms later.
            val navigator = (host as CoppaPresenter).navigator
            // currentPage is read when the runnable runs, not now, so whichever page is current
            // after the delay gets the URL; if none is, the URL is dropped.
            handler.postDelayed({ navigator.currentPage?.handleUrl(navigator, url) }, 0x80)
            // Returning true stops the WebView from loading the URL itself in every mode 0 case,
            // even when no page ends up handling it.
            true
        }
        else -> super.shouldOverrideUrlLoading(view, url)
    }}
}
