/*
 * Counts down the skip button of a video ad every 16 ms, updating its label and progress bar, and
 * hands off to showCloseButton when time runs out.
 */
package advertising.playable;

import android.os.CountDownTimer;

import games.my.mrgs.advertising.internal.VideoAdsFragment;

import java.util.concurrent.TimeUnit;

public final class VideoCountdownTimer extends CountDownTimer {

    public final VideoAdsController controller;

    public VideoCountdownTimer(final VideoAdsController controller, final long countDownTime) {
        super(countDownTime, 16);
        this.controller = controller;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // While the controller is stopped, the timer keeps running but the view is left unchanged.
        if (!controller.stopped) {
            long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
            // Remaining share as a percent, so the bar empties over time: duration 10 with 7500 ms
            // left gives 75.
            int progress = (int) ((float) millisUntilFinished / TimeUnit.SECONDS.toMillis(controller.duration) * 100);
            controller.finished = false;

            final int TO_SHOW_TIME = 1;
            // Seconds are truncated, so adding one avoids showing 0 early: 7500 ms left reads "8".
            String skipText = String.valueOf(seconds + TO_SHOW_TIME);

            VideoAdsFragment view = controller.viewRef.get();
            if (view != null) {
                view.closeButton.setText(skipText);
            }
            VideoAdsFragment view1 = controller.viewRef.get();
            if (view1 != null) {
                view1.progressBar.setProgress(progress);
            }
        }
    }

    @Override
    public void onFinish() {
        controller.showCloseButton();
    }
}
