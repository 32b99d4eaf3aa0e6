/*
 * Reports MediaPlayer errors for a video ad by queuing the campaign's error link once for each
 * stat tracker, with any [ERRORCODE] placeholder replaced by a URL-encoded description.
 */
package games.my.mrgs.advertising.internal

import android.media.MediaPlayer
import games.my.mrgs.MRGService
import advertising.playable.VideoAdsController
import java.net.URLEncoder

class PlayerErrorListener(val player: VideoAdsController) :
    MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        if (player.statTracker != null) {
            val application = MRGService.getAppContext()
            val errorMessage = "MediaPlayer error with what: $what and extra: $extra"
            val tracker = player.statTracker
            // The error link is sent only once per tracker
            if (!tracker.errorLinkSent.getAndSet(true)) {
                var errorLink: String? = tracker.campaign.errorLink
                if (!errorLink.isNullOrEmpty()) {
                    if (errorLink.contains("[ERRORCODE]")) {
                        // For example, what 1 and extra -1004 give "MediaPlayer error with what: 1
                        // and extra: -1004", which is encoded with spaces as + and colons as %3A.
                        val encodedMessage = URLEncoder.encode(errorMessage, "UTF-8")
                        errorLink = errorLink.replace("[ERRORCODE]", encodedMessage)
                    }
                    if (errorLink.length > 0) {
                        AdvertisingUtils.getAdvertisingStorage().addLinks(application, listOf(errorLink))
                    }
                }
            }
        }
        // Returning false tells MediaPlayer the error was not handled, so it then calls its
        // completion listener if one is set.
        return false
    }
}
