/*
 * Hosts the consent page in a full-screen dialog fragment. onCreate builds a DialogState from the
 * show options and result receiver in the arguments. onCreateView builds a frame holding a hidden
 * WebView and a centered spinner. onViewCreated reads an HTML asset, transforms it with l_2 and
 * loads it into the WebView. GdprWebViewClient and DismissRunnable reach back into this fragment
 * through the state's view field, which onDestroyView clears.
 */
package app.gdpr.dialog

import android.app.Dialog
import android.app.DialogFragment
import android.content.Context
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
import com.google.android.gms.internal.ads.h10
import app.consent.ConsentDialog
import defaults.DialogState
import games.my.mrgs.gdpr.internal.ShowOptions
import games.my.mrgs.gdpr.internal.l_2

internal class GdprDialogFragment : DialogFragment() {

    var presenter: DialogState? = null

    /**
     * GdprWebViewClient posts its delayed reveal of the WebView on this main-thread handler.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    lateinit var webView: WebView
    lateinit var progressBar: ProgressBar

    companion object

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.d("MRGSGDPR", "MRGSGDPRDialog#onCreate")


        // Both arguments are required; a missing one makes requireNotNull throw
        // IllegalArgumentException while the fragment is being created.
        val showOptions = requireNotNull(arguments.getParcelable<ShowOptions>("show_options"))

        val receiver = requireNotNull(
            arguments.getParcelable<ResultReceiver>("receiver")
        )
        presenter = DialogState(
            view = this,
            showOptions = showOptions,
            receiver = receiver
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return ConsentDialog(
            this,
            activity!!
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context
        val rootView = FrameLayout(context)
        rootView.setBackgroundColor(presenter!!.showOptions.d)
        // Mode 0 makes WindowFocusListener cast this fragment to GdprDialogFragment and re-apply
        // full-screen flags on every window focus change.
        rootView.viewTreeObserver.addOnWindowFocusChangeListener(
            WindowFocusListener(
                fragment = this,
                mode = 0
            )
        )

        webView = WebView(rootView.context).apply {
            // The WebView stays invisible until the page finishes loading, when the web client
            // hides the spinner and shows it.
            visibility = View.INVISIBLE
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            isVerticalScrollBarEnabled = true
            isHorizontalScrollBarEnabled = false
            webViewClient = GdprWebViewClient(presenter!!)
            webChromeClient = h10()
            // The consent page gets JavaScript and DOM storage, and minimum font sizes of 1 lower
            // the floor so the page's small text is not enlarged.
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                minimumFontSize = 1
                minimumLogicalFontSize = 1
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    com.mbridge.msdk.playercommon.exoplayer2.util.a_2.v(this)
                }
            }
        }
        rootView.addView(webView)

        progressBar = ProgressBar(rootView.context).apply {
            visibility = View.VISIBLE
            layoutParams =
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER }
        }
        rootView.addView(progressBar)

        return rootView
    }

    override fun onDestroyView() {
        // Once the view is detached from the state, later callbacks such as page-finished or
        // dismissal skip their fragment work.
        presenter?.view = null
        presenter = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val presenter = presenter!!
        val context: Context = activity!!

        val showOptions = presenter.showOptions
        val fileName = showOptions.b
        try {
            // An empty asset is treated as a failure and reaches the catch branch the same way a
            // read error does.
            val html = context.assets.open(fileName)
                .bufferedReader()
                .use { it.readText() }
                .takeIf { it.isNotEmpty() } ?: error("html is empty")

            val parsedHtml = l_2(
                showOptions.a,
                showOptions.c,
                html,
                showOptions.f,
                showOptions.g
            ).a()

            presenter.view?.let {
                it.webView.loadDataWithBaseURL(null, parsedHtml, "text/html", "utf-8", null)
            }
        } catch (e: Exception) {
            Log.e("MRGSGDPR", "Couldn't read html file from assets: $fileName", e)
            // Any read or transform failure is logged, and the state is passed to the same call
            // the web client makes on load errors.
            com.facebook.appevents.cloudbridge.a_2.A(presenter)
        }
    }
}
