/*
 * Shows a full-window dialog whose WebView renders an HTML page read from the app's assets and
 * filled in by HtmlPageBuilder, and sends the outcome back through a ResultReceiver. Launcher.show
 * packs the receiver and ShowOptions into the fragment's arguments, and onCreate turns them into a
 * GdprPresenter. onCreateView builds a hidden WebView behind a centred spinner, and onViewCreated
 * loads the page. Page events reach the presenter through GdprWebViewClient, and the presenter
 * calls back through the DialogView methods until onDestroyView detaches it.
 */
package app.gdpr

import com.sellevan.city.android.R
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.MainThread
import androidx.annotation.RestrictTo
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import games.my.mrgs.gdpr.internal.HtmlPageBuilder
import games.my.mrgs.gdpr.internal.ShowOptions

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class GdprDialogFragment : DialogFragment(), DialogView {

    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar

    private val mainHandler = Handler(Looper.getMainLooper())

    private var presenter: GdprPresenter? = null

    override fun showWebView() {
        // Called through the presenter when the page finishes loading; after 50 ms on the main
        // looper the page is revealed and the spinner removed.
        mainHandler.postDelayed({
            webView.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
        }, 50)
    }

    override fun loadHtml(html: String) {
        // With a null base URL and a null history URL, the built page string is loaded directly as
        // UTF-8 HTML.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }

    @MainThread
    override fun close() {
        // Halts any page load still in progress before the fragment goes away.
        webView.stopLoading()

        // If no Dialog was ever created, showsDialog is cleared so that dismissal only removes the
        // fragment.
        if (dialog == null) {
            showsDialog = false
        }

        // Allowing state loss lets close run even after the host activity has saved its state.
        dismissAllowingStateLoss()
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("MRGSGDPR", "MRGSGDPRDialog#onCreate")

        // Both arguments are required, and a missing one throws, so the fragment must be created
        // through Launcher.show.
        val options = arguments.getParcelable<ShowOptions>("show_options")
                ?: throw IllegalArgumentException("Required value was null.".toString())
        val receiver = arguments.getParcelable<ResultReceiver>("receiver")
                ?: throw IllegalArgumentException("Required value was null.".toString())
        // The presenter keeps this fragment as its dialog until onDestroyView clears it.
        presenter = GdprPresenter(this, options, receiver)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity: Activity = checkNotNull(getActivity())
        // Back press does not dismiss directly. It reports a cancelled result with advertising
        // declined, and DeliverResultTask closes the dialog after sending it.
        return object : Dialog(activity, DEFAULT_THEME) {
            override fun onBackPressed() {
                checkNotNull(presenter).onFinish(false, false)
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context: Context = inflater.context
        val root = FrameLayout(context)
        val presenter: GdprPresenter = checkNotNull(presenter)
        root.setBackgroundColor(presenter.options.backgroundColor)

        // Back in focus, the window hides the system bars again.
        root.viewTreeObserver.addOnWindowFocusChangeListener { hasFocus ->
            val window = dialog?.window
            if (hasFocus && window != null) {
                WindowCompat.getInsetsController(window, window.decorView).hide(WindowInsetsCompat.Type.systemBars())
            }
        }

        val webView = WebView(root.context)
        // Stays invisible until onPageFinished leads to showWebView, so the spinner is what shows
        // while the page loads.
        webView.visibility = View.INVISIBLE
        webView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        webView.isVerticalScrollBarEnabled = true
        webView.isHorizontalScrollBarEnabled = false
        webView.webViewClient = GdprWebViewClient(presenter)
        webView.webChromeClient = GdprWebChromeClient()

        webView.settings.run {
            javaScriptEnabled = true
            domStorageEnabled = true
            // A floor of 1 leaves the page's own small font sizes unchanged.
            minimumFontSize = 1
            minimumLogicalFontSize = 1

            // This setter exists only from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                safeBrowsingEnabled = false
            }
        }

        // The lateinit fields are assigned only here, so showWebView, loadHtml and close must not
        // run before onCreateView.
        this@GdprDialogFragment.webView = webView
        root.addView(webView)

        val progressBar = ProgressBar(root.context)
        progressBar.visibility = View.VISIBLE
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER
        progressBar.layoutParams = lp
        this@GdprDialogFragment.progressBar = progressBar
        root.addView(progressBar)

        return root
    }

    override fun onDestroyView() {
        // Unlinks both sides: the presenter stops calling into this view, and the fragment drops
        // its presenter.
        presenter?.dialog = null
        presenter = null
        super.onDestroyView()
    }

    /**
     * Saves no state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Nothing here
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        val presenter = checkNotNull(presenter)
        val activity = checkNotNull(activity)
        val options = presenter.options
        // A missing asset, an empty file or an exception from HtmlPageBuilder all end the flow as
        // a cancelled result with advertising declined.
        try {
            // The whole asset is read into memory, and use closes the reader even when reading
            // throws.
            val html = activity.assets.open(options.fileName).bufferedReader().use { it.readText() }
            check(html.isNotEmpty()) { "html is empty" }

            val processedHtml = HtmlPageBuilder(options.projectId, options.publisher, html, options.host, options.localization).buildHtml()
            // Goes through presenter.dialog, which is this fragment while its view exists.
            presenter.dialog?.loadHtml(processedHtml)

        } catch (e: Exception) {
            Log.e("MRGSGDPR", "Couldn't read html file from assets: ${options.fileName}", e)
            presenter.onFinish(false, false)
        }
    }

    /**
     * The arguments bundle carries exactly the two keys that onCreate requires.
     */
    object Launcher {

        @JvmStatic
        fun show(activity: Activity, showOptions: ShowOptions, receiver: ResultReceiver) {
            val dialog = GdprDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable("receiver", receiver)
            bundle.putParcelable("show_options", showOptions)
            dialog.arguments = bundle
            dialog.show(activity.fragmentManager, "MRGSGDPR")
        }
    }

    companion object {

        /** Dialog theme style resource. */
        @JvmField
        val DEFAULT_THEME = R.style.GDPRTheme
    }
}
