// Stand-in for the Moloco SDK's web view renderer: the ad's web view with a close button that
// appears once the skip offset has passed.
package renderer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.ContentSlot
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.events.interaction.MolocoServiceEvent
import kotlinx.coroutines.flow.MutableStateFlow

class AdWebViewRenderer {
    fun render(
        context: Context,
        webView: WebView,
        skipOffset: Int,
        closeEnabled: MutableStateFlow<Boolean>,
        onButtonRendered: (MolocoServiceEvent) -> Unit,
        onClose: () -> Unit,
        onCloseOrSkipButtonShown: () -> Unit,
        contentSlot: ContentSlot?,
        buttonSizeDp: Int,
        isMraid: Boolean,
    ): View {
        val root = FrameLayout(context)
        (webView.parent as? FrameLayout)?.removeView(webView)
        root.addView(webView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        contentSlot?.attach(root)
        val size = (buttonSizeDp * context.resources.displayMetrics.density).toInt()
        val close = Button(context).apply {
            text = "X"
            contentDescription = "close"
            visibility = View.GONE
            setOnClickListener { onClose() }
        }
        root.addView(close, FrameLayout.LayoutParams(size, size, Gravity.TOP or Gravity.END))
        val show = Runnable {
            closeEnabled.value = true
            close.visibility = View.VISIBLE
            onButtonRendered(MolocoServiceEvent(if (isMraid) "mraid_close" else "close"))
            onCloseOrSkipButtonShown()
        }
        if (skipOffset <= 0) show.run() else Handler(Looper.getMainLooper()).postDelayed(show, skipOffset * 1000L)
        return root
    }
}

/** Something drawn over, or tracked on, the ad's content view. */
fun interface DecorationRenderer {
    fun onDecorate(view: View)
}
