/*
 * An activity that loads the URL from its "url" intent extra into a WebView, under a toolbar
 * titled from the "title" extra, showing a progress bar while it loads. Before super.onCreate it
 * builds status-bar and navigation-bar configs, picks a window styler by API level and hands it
 * both configs and the two dark-mode flags. Back presses and the toolbar up arrow first walk the
 * WebView's history and only leave the activity when there is none.
 */
package games.my.mrgs.gdpr.internal.ui.web

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import app.consent.ConsentWebViewClient
import app.device.ActionConfig
import app.device.Base64ContentEncoder
import app.device.WindowStylerApi26
import app.device.WindowStylerApi28
import app.device.WindowStylerApi29
import app.device.WindowStylerApi30
import app.device.WindowStylerBase
import com.mbridge.msdk.playercommon.exoplayer2.util.a_2
import com.sellevan.city.android.R
import games.my.mrgs.internal.api.LambdaDispatcher
import io.bidmachine.q1_2

class MRGSWebViewActivity : AppCompatActivity(R.layout.mrgs_activity_gdpr_web_view) {
    lateinit var webView: WebView
    lateinit var loaderView: ProgressBar

    /**
     * The up arrow goes through the same path as the back key, so it steps back through page
     * history before closing the screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Finishes through the default handling only once the WebView has no history left to go back
     * to.
     */
    override fun onBackPressed() {
        if (webView.canGoBack())
            webView.goBack()
        else
            super.onBackPressed()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        val statusBarDetectDarkMode = LambdaDispatcher(23)
        val statusBarColor = ActionConfig(
            Base64ContentEncoder.DEFAULT_FLAGS,
            Base64ContentEncoder.DEFAULT_FLAGS,
            2,
            statusBarDetectDarkMode
        )
        val navigationBarDetectDarkMode = LambdaDispatcher(22)
        val navigationBarColor = ActionConfig(
            Base64ContentEncoder.ENCODE_FLAGS,
            Base64ContentEncoder.DEFAULT_FLAGS,
            0,
            navigationBarDetectDarkMode
        )

        // Edge-to-edge setup with a window styler chosen by API level
        val decorView = window.decorView
        // Each dispatcher's result is cast to Boolean, so a result of any other type throws
        // ClassCastException here.
        val statusBarIsDark = statusBarDetectDarkMode.invoke(decorView.resources) as Boolean
        val navigationBarIsDark = navigationBarDetectDarkMode.invoke(decorView.resources) as Boolean
        val sdkInt = Build.VERSION.SDK_INT
        // The highest matching level wins: SDK 29 takes WindowStylerApi29, SDK 27 takes
        // WindowStylerApi26, and anything below 26 gets WindowStylerBase.
        val windowStyler: q1_2 = when {
            sdkInt >= 30 -> WindowStylerApi30()
            sdkInt >= 29 -> WindowStylerApi29()
            sdkInt >= 28 -> WindowStylerApi28()
            sdkInt >= 26 -> WindowStylerApi26()
            else -> WindowStylerBase()
        }
        windowStyler.g0(statusBarColor, navigationBarColor, window, decorView, statusBarIsDark, navigationBarIsDark)
        windowStyler.J(window)
        // Window styling happens before super.onCreate, which is where the layout given to the
        // constructor is inflated.
        super.onCreate(savedInstanceState)

        val url = intent.getStringExtra("url")
        // A missing or empty "url" extra ends the activity before any view is looked up, so
        // webView and loaderView are never assigned.
        if (url.isNullOrEmpty()) {
            Log.d(MRGSWebViewActivity::class.java.simpleName, "url cannot be null or empty")
            finish()
            return
        }

        // A missing "title" extra leaves the toolbar with an empty title.
        val title = intent.getStringExtra("title") ?: ""
        setTitle(title)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply {
            m(true)
            o()
        }

        loaderView = findViewById(R.id.loader_view)
        webView = findViewById(R.id.web_view)

        webView.webViewClient = ConsentWebViewClient(this)

        webView.isVerticalScrollBarEnabled = true
        webView.isHorizontalScrollBarEnabled = false

        val webViewSettings = webView.settings
        // The page gets JavaScript and DOM storage; the SuppressLint on onCreate covers the lint
        // warning for enabling JavaScript.
        webViewSettings.javaScriptEnabled = true
        webViewSettings.domStorageEnabled = true
        // A minimum of 1 is the lowest value these settings accept, so the page's own font sizes
        // are kept.
        webViewSettings.minimumFontSize = 1
        webViewSettings.minimumLogicalFontSize = 1
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            a_2.v(webView.settings)
        }

        // The loader is made visible before loadUrl so it shows from the start of the load.
        if (loaderView.visibility != View.VISIBLE) {
            loaderView.visibility = View.VISIBLE
        }
        webView.loadUrl(url)
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
