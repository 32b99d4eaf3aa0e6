/*
 * Periodically reports video playback progress for the controller's campaign until cancelled.
 */
package advertising.playable;

import android.os.CountDownTimer;

import games.my.mrgs.MRGService;

public final class VideoProgressTimer extends CountDownTimer {

    public final VideoAdsController controller;

    public final int positionScale;

    public VideoProgressTimer(
            final VideoAdsController controller,
            final long countDownTime,
            final int positionScale) {
        // Long.MAX_VALUE keeps the timer running in practice; countDownTime serves as the tick
        // interval here, not as a duration.
        super(Long.MAX_VALUE, countDownTime);
        this.controller = controller;
        this.positionScale = positionScale;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        try {
            // Progress is the player position divided by positionScale: 15000 at scale 30000 gives
            // 0.5.
            double progress = ((double) controller.mediaPlayer.getCurrentPosition())
                    / positionScale;
            controller.statTracker.reportProgress(
                    MRGService.getAppContext(),
                    progress);
        } catch (final IllegalStateException e) {
            // A player in an invalid state stops reporting for good through cancelTimer.
            controller.cancelTimer();
        }
    }

    @Override
    public void onFinish() {
        controller.cancelTimer();
    }
}
