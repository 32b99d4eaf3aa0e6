package app.consent

import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import com.unity3d.services.core.properties.a_2
import app.dispatch.DispatchRunnable
import dispatch.UrlDispatchRunnable
import games.my.mrgs.MRGSError
import games.my.mrgs.coppa.internal.ResultHandler
import games.my.mrgs.gdpr.internal.ui.web.MRGSWebViewActivity
import java.io.IOException

class ConsentWebViewClient : WebViewClient {
    val handler: Handler
    val host: Any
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
                val task = a_2(host as MRGSWebViewActivity, 0x09)
                handler.postDelayed(task, 250)
            }
        }
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
        when(mode) {
            0 -> {
                val error = IOException("$description ($errorCode)")
                val presenter = host as CoppaPresenter
                Log.e("MRGSCoppaPresenter", "WebView has exception, so we close dialog", error)
                ResultHandler.a(presenter.listener, MRGSError(0, "Unknown error"))
                presenter.handler.post(DispatchRunnable(presenter, 2))
            }
            else -> super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, ssl: SslError) {
        when(mode) {
            0 -> super.onReceivedSslError(view, handler, ssl)
            else -> {
                Log.e("MRGSWebViewActivity", "MRGSGDPRWebViewClient#onReceivedSslError: $ssl")
            }
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean { return when(mode) {
        0 -> {
            val task = UrlDispatchRunnable(this, url, 0x03)
            handler.postDelayed(task, 0x80)
            true
        }
        else -> super.shouldOverrideUrlLoading(view, url)
    }}
}
