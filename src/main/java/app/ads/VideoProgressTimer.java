/*
 * Reports video playback progress to the controller's tracker on each tick. The Long.MAX_VALUE
 * duration keeps it ticking until it is cancelled.
 */
package app.ads;

import android.os.CountDownTimer;

import games.my.mrgs.MRGService;

public final class VideoProgressTimer extends CountDownTimer {
    public final int divisor;
    public final VideoAdsController player;

    public VideoProgressTimer(VideoAdsController player, long divisor, int delayMillis) {
        super(Long.MAX_VALUE,divisor);
        this.player=player;
        this.divisor=delayMillis;
    }

    public final void onTick(long millisUntilFinished) {
        VideoAdsController player = this.player;
            try {
                // The position in ms is divided by the divisor field, which comes from
                // delayMillis: 15000 / 1000 gives 15.0. An IllegalStateException from the player
                // cancels the close timer instead.
                double position = (double) player.mediaPlayer.getCurrentPosition() / (double) this.divisor;
                player.tracker.b(MRGService.getAppContext(), position);
            } catch (IllegalStateException ignored) {
                player.cancelCloseTimer();
            }
        }

    public final void onFinish() {
        this.player.cancelCloseTimer();
    }
}
