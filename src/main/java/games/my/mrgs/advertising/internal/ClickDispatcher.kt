/*
 * Handles taps on the video ad screen, choosing the behaviour by kind: 0 toggles mute, 1 handles a
 * click on the companion image, and any other kind ends the ad or stops its timer. Each branch
 * reads state from the fragment's controller: the audio manager, the saved volume, a weak fragment
 * reference, the stat tracker and the URLs. Tracking links are queued in advertising storage at
 * most once per tracker, because atomic flags are claimed with getAndSet. The fragment's resources
 * are used only while it is added, so a tap after it detaches still changes volume and tracking
 * but not the icon.
 */
package games.my.mrgs.advertising.internal

import advertising.playable.VideoAdsController
import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.util.Patterns
import android.view.View
import com.sellevan.city.android.R
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGService
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import util.StringUtils

class ClickDispatcher(val target: VideoAdsFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val controller = target.controller
                val tracker = controller.statTracker
                val fragmentRef = controller.viewRef
                val am = controller.audioManager
                // A music stream at volume 0 counts as muted. A null audio manager makes this
                // comparison false, so the mute branch runs: it skips the volume calls but still
                // swaps the icon and may queue mute links.
                if ((am?.getStreamVolume(AudioManager.STREAM_MUSIC) == 0)) {
                    // unmuted volume - unmute if saved volume is greater than 0
                    if ((am != null) &&
                        (controller.savedVolume > 0)
                    ) {
                        // Restores the volume saved by the last mute, for example 7 goes back to
                        // 7. A savedVolume of 0 leaves the stream silent while the icon still
                        // switches to sound on.
                        am.setStreamVolume(AudioManager.STREAM_MUSIC, controller.savedVolume, 0)
                    }
                    val frag = fragmentRef.get()
                    if (frag != null) {
                        // Resources can only be read from an attached fragment, so a detached one
                        // just logs and keeps its old icon.
                        if (!frag.isAdded) {
                            MRGSLog.d("VideoAdsFragment not attached to Activity, can't getResources for showUnmutedButton()")
                        } else {
                            val icon = VectorDrawableCompat.create(frag.resources, R.drawable.ic_banner_sound_on, null)
                            frag.muteButton.setImageDrawable(icon)
                        }
                    }
                } else {
                    // Mute and track mute
                    if (am != null) {
                        // Saves the current volume before zeroing it so the next tap can restore
                        // it. Each mute overwrites the saved value.
                        controller.savedVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
                        am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
                    }
                    val frag = fragmentRef.get()
                    if (frag != null) {
                        if (!frag.isAdded) {
                            MRGSLog.d("VideoAdsFragment not attached to Activity, can't getResources for showMuteddButton()")
                        } else {
                            val icon = VectorDrawableCompat.create(frag.resources, R.drawable.ic_banner_sound_off, null)
                            frag.muteButton.setImageDrawable(icon)
                        }
                    }
                    // Volume off - mute - get mute tracking link
                    if (tracker != null) {
                        val context: Context = MRGService.getAppContext()
                        // getAndSet returns the old flag, so only the first mute for this tracker
                        // queues the links. Unmuting never resets the flag, so later mutes only
                        // silence the stream.
                        if (!tracker.muteLinksSent.getAndSet(true)) {
                            MRGSLog.d("Cross-promo muteTrackingLinks.")
                            val storage = AdvertisingUtils.getAdvertisingStorage()
                            val campaign = tracker.campaign
                            // The campaign's mute links are copied into a new list before storage
                            // gets them.
                            val list = ArrayList(campaign.muteTrackingLinks)
                            storage.addLinks(context, list)
                        }
                    }
                }
            }
            1 -> {
                val controller = target.controller
                val videoFragment = controller.viewRef.get()
                if (videoFragment != null) {
                    // Click on companion image
                    val tracker = controller.statTracker
                    if (tracker != null) {
                        val context: Activity = videoFragment.getActivity()
                        val campaign = tracker.campaign
                        // Only the first click sends the click event and queues the companion
                        // click links. Every click still opens a link.
                        if (tracker.companionClickSent.getAndSet(true)) {
                            MRGSLog.d("MRGSAdvertisingEvent - click event has already been sent, id: " + campaign.id)
                        } else {
                            // The start event is sent in the same one-time step as the companion
                            // click links.
                            tracker.sendStartEvent(context)
                            MRGSLog.d("Cross-promo companionClickTracking.")
                            val storage = AdvertisingUtils.getAdvertisingStorage()
                            val list = ArrayList(campaign.companionClickTrackingLinks)
                            storage.addLinks(context, list)
                        }
                    }
                    // ctaUrl is used only if it is non-empty and matches WEB_URL. Otherwise
                    // storeUrl is used, so an empty ctaUrl opens the store.
                    val adUrl = if ((StringUtils.isEmpty(
                            controller.ctaUrl
                        ) ||
                                !Patterns.WEB_URL.matcher(controller.ctaUrl).matches()
                                )
                    ) controller.storeUrl else controller.ctaUrl
                    // For example, a ctaUrl that fails the WEB_URL pattern sends the user to
                    // storeUrl instead.
                    VideoAdsController.openStoreLink(videoFragment, adUrl)
                }
            }
            else -> {
                val controller = target.controller
                // The ad is closed, with false passed, only once the controller is finished. The
                // timer is cancelled on every tap either way.
                if (controller.finished) {
                    controller.closeAd(false)
                }
                controller.cancelTimer()
            }
        }
    }
}
