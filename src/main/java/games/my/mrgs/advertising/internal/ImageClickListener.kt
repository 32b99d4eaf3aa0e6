/*
 * Handles taps on the video ad's image. It sends the campaign's click tracking at most once per
 * tracker and then opens the controller's click URL from the video fragment.
 */
package games.my.mrgs.advertising.internal

import android.util.Log
import android.util.Patterns
import android.view.View
import com.google.android.play.core.assetpacks.z0_2
import controllers.AdPlaybackState
import games.my.mrgs.MRGSLog

class ImageClickListener(@JvmField val fragment: VideoAdsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val controller = fragment.controller
        val videoFragment = controller.fragmentRef.get()
        // If the fragment reference has been cleared, the tap does nothing.
        if (videoFragment != null) {
            val tracker = controller.tracker
            if (tracker != null) {
                val activity = videoFragment.activity
                // getAndSet(true) checks and marks in one atomic step, so only the first tap sends
                // the click and its companion links.
                if (tracker.clickSent.getAndSet(true)) {
                    MRGSLog.d("MRGSAdvertisingEvent - click event has already been sent, id: " + tracker.campaign.id)
                } else {
                    tracker.sendClick(activity)
                    for (clickTrackingLink in ArrayList(tracker.campaign.companionClickTrackingLinks)) {
                        if (Patterns.WEB_URL.matcher(clickTrackingLink).matches()) {
                            Log.w("Cross-promo", "companionClickTracking will be sent: $clickTrackingLink.")
                        } else {
                            Log.w("Cross-promo", "companionClickTracking error, invalid link: $clickTrackingLink.")
                        }
                    }
                    // Every companion link is queued, including those logged as invalid.
                    AdvertisingLinkManager.addLinks(activity, ArrayList(tracker.campaign.companionClickTrackingLinks))
                }
            }
            val url = controller.clickUrl
            // The URL opens on every tap, tracked or not; controller.fallbackUrl replaces clickUrl
            // when z0_2.k(url) is true or clickUrl is not a web URL.
            AdPlaybackState.openUrl(videoFragment, if (z0_2.k(url) || !Patterns.WEB_URL.matcher(url).matches()) controller.fallbackUrl else url)
        }
    }
}
