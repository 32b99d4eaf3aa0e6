/*
 * Handles a tap on the companion view. If a tracker is set, it sends the start event and queues
 * the companion click tracking links once, guarded by companionClickSent. It then opens the CTA
 * URL, or the store URL when the CTA URL is empty or not a web URL.
 */
package games.my.mrgs.advertising.internal

import android.util.Patterns
import android.view.View
import advertising.playable.VideoAdsController
import app.util.StringUtils
import games.my.mrgs.MRGSLog

/** Companion click: sends click tracking once and opens the CTA or store link.  */
class CompanionClickListener(val holder: VideoAdsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val state = holder.state
        val view: VideoAdsFragment? = state.viewRef.get()
        // If the reference yields no fragment, the tap is ignored entirely: nothing is sent and no
        // link is opened.
        if (view == null) {
            return
        }

        val tracker = state.statTracker
        if (tracker != null) {
            // The activity!! assertion throws when the fragment has no activity, so this path
            // requires the fragment to be attached.
            val activity = view.activity!!
            val alreadySent = tracker.companionClickSent.getAndSet(true)
            if (alreadySent) {
                MRGSLog.d("MRGSAdvertisingEvent - click event has already been sent, id: " + tracker.campaign.id)
            } else {
                tracker.sendStartEvent(activity)

                MRGSLog.d("Cross-promo companionClickTracking.")
                AdTrackingLinkManager.getInstance()
                    .addLinks(activity, ArrayList(tracker.campaign.companionClickTrackingLinks))
            }
        }

        var urlString: String? = state.ctaUrl
        // Patterns.WEB_URL must match the whole string. For example, an empty or malformed ctaUrl
        // falls back to storeUrl, which is passed on without any check.
        if (StringUtils.isEmpty(urlString) || !Patterns.WEB_URL.matcher(urlString)
                .matches()
        ) {
            urlString = state.storeUrl
        }
        VideoAdsController.openStoreLink(view, urlString)
    }
}
