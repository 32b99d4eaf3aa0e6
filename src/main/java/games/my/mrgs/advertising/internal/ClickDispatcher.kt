package games.my.mrgs.advertising.internal

import ads.VideoAdsController
import android.content.Context
import android.media.AudioManager
import android.util.Patterns
import android.view.View
import com.sellevan.city.android.R
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGService
import graphics.VectorIcon
import utils.StringUtils

class ClickDispatcher(val target: VideoAdsFragment, val kind: Int) : View.OnClickListener {
    /**
     * Kind 0 toggles mute, kind 1 handles a companion click, and any other kind handles the close
     * button.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val controller = target.controller
                val tracker = controller.tracker
                val fragmentRef = controller.fragmentRef
                val am = controller.audioManager
                // When audioManager is null this test is false, so the mute branch runs but only
                // swaps the icon.
                if ((am?.getStreamVolume(AudioManager.STREAM_MUSIC) == 0)) {
                    // unmuted volume - unmute if saved volume is greater than 0
                    if ((am != null) &&
                        (controller.savedVolume > 0)
                    ) {
                        // Passing 0 as flags changes the volume without showing system volume UI.
                        am.setStreamVolume(AudioManager.STREAM_MUSIC, controller.savedVolume, 0)
                    }
                    val frag = fragmentRef.get()
                    if (frag != null) {
                        // Resources are only read while the fragment is attached.
                        if (!frag.isAdded) {
                            MRGSLog.d("VideoAdsFragment not attached to Activity, can't getResources for showUnmutedButton()")
                        } else {
                            val icon = VectorIcon.create(frag.resources, R.drawable.ic_banner_sound_on, null)
                            frag.muteButton.setImageDrawable(icon)
                        }
                    }
                } else {
                    // Mute and track mute
                    if (am != null) {
                        // The current volume is saved before zeroing, so the next click can
                        // restore it.
                        controller.savedVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC)
                        am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
                    }
                    val frag = fragmentRef.get()
                    if (frag != null) {
                        if (!frag.isAdded) {
                            MRGSLog.d("VideoAdsFragment not attached to Activity, can't getResources for showMuteddButton()")
                        } else {
                            val icon = VectorIcon.create(frag.resources, R.drawable.ic_banner_sound_off, null)
                            frag.muteButton.setImageDrawable(icon)
                        }
                    }
                    // Volume off - mute - get mute tracking link
                    if (tracker != null) {
                        val context: Context = MRGService.getAppContext()
                        // Mute links are queued only on the first mute. Later mutes still change
                        // the volume.
                        if (!tracker.muteTracked.getAndSet(true)) {
                            MRGSLog.d("Cross-promo muteTrackingLinks.")
                            val storage = AdvertisingUtils.getStorage()
                            val campaign = tracker.campaign
                            val list = ArrayList(campaign.muteTrackingLinks)
                            storage.addLinks(context, list)
                        }
                    }
                }
            }
            1 -> {
                val controller = target.controller
                val videoFragment = controller.fragmentRef.get()
                if (videoFragment != null) {
                    // Click on companion image
                    val tracker = controller.tracker
                    if (tracker != null) {
                        val context: Context = videoFragment.getActivity()
                        val campaign = tracker.campaign
                        // Only the first click stops the video and queues the companion click
                        // links. Every click still opens a link.
                        if (tracker.clickTracked.getAndSet(true)) {
                            MRGSLog.d("MRGSAdvertisingEvent - click event has already been sent, id: " + campaign.id)
                        } else {
                            tracker.stopVideo(context)
                            MRGSLog.d("Cross-promo companionClickTracking.")
                            val storage = AdvertisingUtils.getStorage()
                            val list = ArrayList(campaign.companionClickTrackingLinks)
                            storage.addLinks(context, list)
                        }
                    }
                    // trackingUrl is used only if it is non-empty and matches WEB_URL. Otherwise
                    // storeUrl is used, so an empty trackingUrl opens the store.
                    val adUrl = if ((StringUtils.isEmpty(
                            controller.trackingUrl
                        ) ||
                                !Patterns.WEB_URL.matcher(controller.trackingUrl).matches()
                                )
                    ) controller.storeUrl else controller.trackingUrl
                    VideoAdsController.openStoreLink(videoFragment, adUrl)
                }
            }
            else -> {
                val controller = target.controller
                // Clicks before the close button shows do not close the ad, but they do cancel the
                // close timer.
                if (controller.closeButtonShown) {
                    controller.closeAd(false)
                }
                controller.cancelCloseTimer()
            }
        }
    }
}
