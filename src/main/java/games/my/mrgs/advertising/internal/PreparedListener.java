/*
 * Handles a MediaPlayer that has finished preparing. For type 0 it gives the player to the
 * VideoAdsController, resumes at the saved position, shows the mute and close buttons and starts
 * the controller's timers. The controller holds the state this code reads and writes: the player,
 * a reference to the fragment, the last position, the duration, the finished and stopped flags,
 * and three timers. The fragment is reached only through that reference, and both view accesses
 * are skipped once it has been cleared. Any other type matches no case, so nothing happens.
 */
package games.my.mrgs.advertising.internal;

import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.view.View;

import advertising.playable.VideoAdsController;
import advertising.playable.VideoCountdownTimer;
import advertising.playable.VideoProgressTimer;

import games.my.mrgs.MRGSLog;

import java.lang.ref.Reference;
import java.util.concurrent.TimeUnit;

/**
 * Forwards MediaPlayer preparation to the target selected by type.
 */
public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    /**
     * Type 0 means a VideoAdsController; the other types' players are not in the project.
     */
    public final Object target;
    public final int type;

    public PreparedListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        switch (type) {
            case 0: {
                VideoAdsController controller = (VideoAdsController) target;
                // The player is stored first because the later steps read it back from the
                // controller, not from mp.
                controller.mediaPlayer = mp;
                Reference<VideoAdsFragment> mediaPlayerRef = controller.viewRef;
                // The controller is registered as the seek-complete listener before the seek
                // starts, so the end of that seek reaches it.
                mp.setOnSeekCompleteListener(controller);
                MediaPlayer player = controller.mediaPlayer;
                if (player != null) {
                    try {
                        // Playback resumes from the saved position. A failed seek is only logged,
                        // and preparation goes on.
                        player.seekTo(controller.lastPosition);
                    } catch (Exception exception) {
                        MRGSLog.vp("seekTo: " + exception.getMessage());
                    }
                }

                VideoAdsFragment fragment = mediaPlayerRef.get();
                if (fragment != null) {
                    fragment.muteButton.setVisibility(View.VISIBLE);
                }

                if (controller.duration == 0) {
                    // Without a skip time the countdown runs for the video length, in milliseconds
                    // rounded up to whole seconds, e.g. 61500 ms gives 62. A duration of -1 gives
                    // 0, which keeps the close countdown off.
                    controller.duration = (int) Math.ceil((float) mp.getDuration() / 1000.0F);
                }

                // The close countdown runs only while playback is neither finished nor stopped and
                // there is a positive number of seconds.
                if (!controller.finished && !controller.stopped && controller.duration > 0) {
                    int videoLength = controller.duration;
                    // The countdown timer is built once and reused on later preparations. Its
                    // length is the duration in milliseconds, for example 15 seconds becomes
                    // 15000.
                    if (controller.countdownTimer == null) {
                        long countdownInterval = TimeUnit.SECONDS.toMillis((long) videoLength);
                        controller.countdownTimer = new VideoCountdownTimer(controller, countdownInterval);
                    }

                    VideoAdsFragment closeFragment = mediaPlayerRef.get();
                    if (closeFragment != null) {
                        closeFragment.closeButton.setVisibility(View.VISIBLE);
                    }

                    controller.countdownTimer.start();
                }

                // The auto-close timer is optional and is started only when the controller already
                // has one.
                CountDownTimer countdownTimer = controller.autoCloseTimer;
                if (countdownTimer != null) {
                    countdownTimer.start();
                }

                MediaPlayer mpCompl = controller.mediaPlayer;
                // getDuration returns -1 when no duration is known. In that case there is no
                // progress timer and only a log line.
                if (mpCompl != null && mpCompl.getDuration() != -1) {
                    int duration = controller.mediaPlayer.getDuration();
                    // The progress timer is created once, ticks every 1000 ms and is given the
                    // full duration in milliseconds.
                    if (controller.progressTimer == null) {
                        long videoCheckInterval = TimeUnit.SECONDS.toMillis(1L);
                        controller.progressTimer = new VideoProgressTimer(controller, videoCheckInterval, duration).start();
                    }
                } else {
                    MRGSLog.d("VideoAdsController can't start play check timer.");
                }
                return;
            }
        }
    }
}
