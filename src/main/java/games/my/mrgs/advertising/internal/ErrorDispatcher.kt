/*
 * Handles MediaPlayer errors, choosing the handler by kind. Kind 0 reports the error once through
 * the campaign's error link, with the what and extra codes put into its placeholder. It then
 * returns false, which under the MediaPlayer contract marks the error as unhandled, so the
 * completion listener is called next. Other kinds forward to the target and return its result.
 */
package games.my.mrgs.advertising.internal

import ads.VideoAdsController
import android.content.Context
import android.media.MediaPlayer
import com.braviria.internal.k8_2
import games.my.mrgs.MRGService
import java.net.URLEncoder

class ErrorDispatcher(val target: Any, val kind: Int) : MediaPlayer.OnErrorListener {
    override fun onError(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
        when (kind) {
            0 -> {
                val controller = target as VideoAdsController
                val tracker = controller.tracker
                if (tracker != null) {
                    val context: Context = MRGService.getAppContext()
                    val message = "MediaPlayer error with what: " + what + " and extra: " + extra
                    // Error link is sent once, with the encoded message substituted for its placeholder
                    if (!tracker.errorTracked.getAndSet(true)) {
                        var errorLink = tracker.campaign.errorLink
                        if (errorLink != null && errorLink.length != 0) {
                            if (errorLink.contains("[ERRORCODE]", false)) {
                                // For example, what 1 and extra -1004 give "MediaPlayer error with
                                // what: 1 and extra: -1004", form-encoded with spaces as + and
                                // colons as %3A.
                                val encoded = URLEncoder.encode(message, "UTF-8")
                                errorLink = errorLink.replace("[ERRORCODE]", encoded, false)
                            }
                            if (errorLink.length > 0) {
                                AdvertisingUtils.getStorage().addLinks(context, listOf(errorLink))
                            }
                        }
                    }
                }
                // Returning false lets MediaPlayer go on to call its completion listener.
                return false
            }
            1 -> return com.vungle.ads.internal.ui.view.d_2.b(target as com.vungle.ads.internal.ui.view.d_2, mediaPlayer, what, extra)
            else -> return (target as k8_2).a(mediaPlayer, what, extra)
        }
    }
}
