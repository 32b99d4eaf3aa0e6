/*
 * Handles clicks on video ad controls, with behavior chosen by type. Type 0 completes playback if
 * the player is active. Any other type toggles mute through the music stream volume of the
 * player's AudioManager and keeps the previous volume in savedVolume so that unmuting can restore
 * it. It updates the view through its weak reference, and on the first mute for each tracker it
 * queues the campaign's mute tracking links with AdvertisingLinkManager.
 */
package games.my.mrgs.advertising.internal

import android.media.AudioManager
import android.util.Log
import android.util.Patterns
import android.view.View
import games.my.mrgs.MRGService
import video.VideoPlayer

class MuteToggleListener(
    val fragment: VideoAdsFragment,
    type: Int
) : View.OnClickListener {
    val type: Int

    override fun onClick(v: View?) {
        val player: VideoPlayer
        when (this.type) {
            0 -> {
                player = fragment.controller
                if (player.isActive) {
                    player.complete(false)
                }
            }
            else -> {
                player = fragment.controller
                // A music volume of zero counts as muted, whatever caused it. For example, muting
                // at volume 7 stores 7 and sets 0, and the next click restores 7; when savedVolume
                // is 0, the volume stays unchanged but the view still shows unmuted.
                if (player.audioManager != null && player.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    if (player.audioManager != null && player.savedVolume > 0) {
                        player.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, player.savedVolume, 0)
                    }
                    // If the weak reference has been cleared, the view update is skipped.
                    player.viewRef.get()?.showUnmuted()
                } else {
                    if (player.audioManager != null) {
                        player.savedVolume = player.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                        player.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
                    }
                    player.viewRef.get()?.showMuted()
                    if (player.tracker != null) {
                        val appContext = MRGService.getAppContext()
                        val tracker = player.tracker
                        // Mute tracking links are sent only once per tracker
                        if (!tracker.muteLinksSent.getAndSet(true)) {
                            Log.w("Cross-promo", "muteTrackingLinks.")
                            // The URL check only decides which log line is written, since the full
                            // list is queued below either way; iterating over an ArrayList copy
                            // walks a snapshot of the campaign list.
                            for (link in ArrayList(tracker.campaign.muteTrackingLinks)) {
                                if (Patterns.WEB_URL.matcher(link).matches()) {
                                    Log.w("Cross-promo", "muteTrackingLinks will be sent: $link.")
                                    continue
                                }
                                Log.w("Cross-promo", "muteTrackingLinks error, invalid link: $link.")
                            }
                            // These links go through the same queue as other tracking links, so
                            // they are retried and persisted in the same way.
                            AdvertisingLinkManager.addLinks(appContext, ArrayList(tracker.campaign.muteTrackingLinks))
                        }
                    }
                }
            }
        }
    }

    init {
        this.type = type
    }
}
