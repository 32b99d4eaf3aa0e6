/*
 * Turns web page events into consent results. A finish request becomes a single DeliverResultTask
 * posted to the main looper. A link tap opens either an in-app web activity or an external viewer.
 * A finished page load reveals the WebView. The fragment nulls the dialog reference in
 * onDestroyView, so each callback copes with its absence.
 */
package app.gdpr

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.util.Log
import androidx.annotation.RestrictTo
import games.my.mrgs.gdpr.internal.ShowOptions
import games.my.mrgs.gdpr.internal.ui.web.MRGSWebViewActivity
import java.util.concurrent.atomic.AtomicBoolean

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class GdprPresenter(
    var dialog: DialogView?,
    val options: ShowOptions,
    val resultReceiver: ResultReceiver,
) : GdprWebViewClient.Listener {

    private val handler = Handler(Looper.getMainLooper())
    private val finished = AtomicBoolean(false)

    override fun onFinish(success: Boolean, advertisingAccepted: Boolean) {
        // Only the first finish counts, whether it comes from back press, a load error, a read
        // failure or the page's answer; later calls are dropped.
        if (finished.compareAndSet(false, true)) {
            handler.post(DeliverResultTask(success, this, advertisingAccepted))
        }
    }

    override fun onOpenUrl(link: String) {
        Log.d("MRGSGDPR", "MRGSGDPRDialog - Opening external URL - $link")
        val activity = dialog?.getActivity() ?: return

        if (options.isExternalLinksInWebViewAllowed) {
            MRGSWebViewActivity.launch(activity, "GDPR", link)
        } else {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))

            // Falls back to the in-app viewer when no installed app handles the link.
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            } else {
                MRGSWebViewActivity.launch(activity, "GDPR", link)
            }
        }
    }

    override fun onPageLoaded() {
        dialog?.showWebView()
    }
}
