package games.my.mrgs.advertising.internal;

import android.media.MediaPlayer;
import android.os.CountDownTimer;

import ads.VideoAdsController;
import app.ads.VideoCountdownTimer;
import app.ads.VideoProgressTimer;

import com.braviria.internal.k8_2;

import games.my.mrgs.MRGSLog;

import java.lang.ref.Reference;
import java.util.concurrent.TimeUnit;

/**
 * Forwards MediaPlayer preparation to the target selected by type.
 */
public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    /**
     * The cast depends on type: 0 means a VideoAdsController, 1 means the Vungle view class, and
     * any other value means k8_2.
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
                // Stored first so that the seek and the later reads use this prepared player.
                controller.mediaPlayer = mp;
                Reference<VideoAdsFragment> mediaPlayerRef = controller.mediaPlayerRef;
                // The listener is set before seekTo so the seek completion is not missed.
                mp.setOnSeekCompleteListener(controller);
                MediaPlayer player = controller.mediaPlayer;
                if (player != null) {
                    try {
                        // A failed seek is only logged, so the buttons and timers below are still
                        // set up.
                        player.seekTo(controller.lastPosition);
                    } catch (Exception exception) {
                        MRGSLog.vp("seekTo: " + exception.getMessage());
                    }
                }

                VideoAdsFragment fragment = mediaPlayerRef.get();
                if (fragment != null) {
                    // 0 is View.VISIBLE.
                    fragment.muteButton.setVisibility(0);
                }

                if (controller.videoDuration == 0) {
                    // Milliseconds rounded up to whole seconds, e.g. 61500 ms gives 62. A duration
                    // of -1 gives 0, which keeps the close countdown off.
                    controller.videoDuration = (int) Math.ceil((float) mp.getDuration() / 1000.0F);
                }

                if (!controller.closeButtonShown && !controller.finished && controller.videoDuration > 0) {
                    // A positive closeDelay takes precedence over the video length.
                    int videoLength = controller.closeDelay > 0 ? controller.closeDelay : controller.videoDuration;
                    // Created once and reused when the player is prepared again.
                    if (controller.videoCountdown == null) {
                        long countdownInterval = TimeUnit.SECONDS.toMillis((long) videoLength);
                        controller.videoCountdown = new VideoCountdownTimer(controller, countdownInterval);
                    }

                    VideoAdsFragment closeFragment = mediaPlayerRef.get();
                    if (closeFragment != null) {
                        closeFragment.closeButton.setVisibility(0);
                    }

                    controller.videoCountdown.start();
                }

                CountDownTimer countdownTimer = controller.countdownTimer;
                if (countdownTimer != null) {
                    countdownTimer.start();
                }

                MediaPlayer mpCompl = controller.mediaPlayer;
                // -1 means the duration is unknown, and then no progress timer is started.
                if (mpCompl != null && mpCompl.getDuration() != -1) {
                    int duration = controller.mediaPlayer.getDuration();
                    if (controller.closeTimer == null) {
                        // Progress is checked once a second. The timer is created only once.
                        long videoCheckInterval = TimeUnit.SECONDS.toMillis(1L);
                        controller.closeTimer = new VideoProgressTimer(controller, videoCheckInterval, duration).start();
                    }
                } else {
                    MRGSLog.d("VideoAdsController can't start play check timer.");
                }
                return;
            }

            case 1:
                com.vungle.ads.internal.ui.view.d_2.a((com.vungle.ads.internal.ui.view.d_2) target, mp);
                break;

            default:
                ((k8_2) target).b(mp);
        }
    }
}
