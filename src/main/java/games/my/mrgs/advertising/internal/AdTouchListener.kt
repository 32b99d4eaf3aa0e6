/*
 * Handles taps on an ad view for either the advertising activity or a VideoAdsFragment, chosen by
 * kind. Only ACTION_DOWN is consumed; every other action returns false. In the activity, a tap at
 * or after endTime finishes it through finishWithCallback. In the fragment, a tap at or after
 * endTimeMillis while clickable clears clickable, so the tap acts once. On the first click
 * tracking it sends the start event and queues the click tracking links, then it opens the store
 * link.
 */
package games.my.mrgs.advertising.internal

import android.util.Log
import android.view.MotionEvent
import android.view.View
import advertising.playable.VideoAdsController
import games.my.mrgs.MRGSLog

/**
 * OnTouchListener that dispatches on [kind]: 0 for the advertising activity,
 * any other value for the video ads fragment.
 */
class AdTouchListener(
    @JvmField val target: Any,
    @JvmField val kind: Int
) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return when (kind) {
            // A target whose type does not match kind throws ClassCastException.
            0 -> activity(target as MRGSAdvertisingActivity, event)
            else -> fragment(target as VideoAdsFragment, event)
        }
    }

    private fun activity(host: MRGSAdvertisingActivity, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Taps before endTime are consumed but do nothing.
            if (System.currentTimeMillis() >= host.endTime) {
                host.skippable = false
                host.finishWithCallback(true, false)
            }
            return true
        }
        return false
    }

    private fun fragment(host: VideoAdsFragment, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            val state = host.controller
            // Both conditions must hold. For example, with endTimeMillis at 5000, a tap at 4999 is
            // ignored. clickable is cleared before any tracking, so later taps do nothing even
            // when the view owner is gone.
            if (System.currentTimeMillis() >= state.endTimeMillis && state.clickable) {
                state.clickable = false
                val owner = state.viewRef.get()
                if (owner != null) {
                    val tracker = state.statTracker
                    if (tracker != null) {
                        val act = owner.activity
                        // Uses clickTrackingSent, a flag separate from the clickSent used by
                        // sendClick.
                        if (!tracker.clickTrackingSent.getAndSet(true)) {
                            Log.w("Cross-promo", "clickTrackingLinks.")
                            for (link in ArrayList(
                                tracker.campaign.clickTrackingLinks
                            )) {
                                val pattern = android.util.Patterns.WEB_URL
                                if (pattern.matcher(link).matches()) {
                                    Log.w("Cross-promo", "ClickTrackingLinks will be sent: $link.")
                                } else {
                                    Log.w("Cross-promo", "ClickTrackingLinks error, invalid link: $link.")
                                }
                            }
                            // sendStartEvent runs before the links are queued, and only on the
                            // first click tracking.
                            tracker.sendStartEvent(act)
                            // The whole unfiltered copy is queued, invalid links included.
                            AdvertisingUtils.getAdvertisingStorage().addLinks(act, ArrayList(tracker.campaign.clickTrackingLinks))
                        } else {
                            MRGSLog.d(
                                "MRGSAdvertisingEvent - click event has already been sent, id: " +
                                    tracker.campaign.id
                            )
                        }
                    }
                    // The store link opens even when the tracker is null.
                    VideoAdsController.openStoreLink(owner, state.storeUrl)
                }
            }
            // Every ACTION_DOWN is consumed, including taps that were ignored.
            return true
        }
        return false
    }

}
