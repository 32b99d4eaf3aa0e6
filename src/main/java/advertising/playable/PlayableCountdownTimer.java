/*
 * Counts down the close button of a playable ad, ticking every 16 ms. Each tick writes the
 * remaining seconds into the controller, shows them on the button and fills the circular progress;
 * finishing swaps the text for the close icon.
 */
package advertising.playable;

import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.View;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import games.my.mrgs.advertising.internal.PlayableAdsFragment;

import java.util.concurrent.TimeUnit;

public final class PlayableCountdownTimer extends CountDownTimer {

    public final PlayableAdsController controller;

    public PlayableCountdownTimer(final PlayableAdsController controller, final long countDownTime) {
        super(countDownTime, 16);
        this.controller = controller;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
        controller.displaySeconds = (int) seconds;
        // Elapsed share of controller.duration as a percent: with duration 5 and 4200 ms left,
        // 4200 / 5000 * 100 = 84, so progress is 16.
        int progress = 100 - (int) ((float) millisUntilFinished / TimeUnit.SECONDS.toMillis(controller.duration) * 100);
        controller.countdownFinished = false;

        final int TO_SHOW_TIME = 1;
        // Seconds are truncated, so adding one keeps the label from reading 0 early: 4200 ms left
        // shows "5".
        String skipText = String.valueOf(seconds + TO_SHOW_TIME);
        PlayableAdsFragment view = controller.viewRef.get();
        if (view != null) {
            view.closeButton.setText(skipText);
        }
        PlayableAdsFragment view1 = controller.viewRef.get();
        if (view1 != null) {
            view1.closeProgress.setProgress(progress);
        }
    }

    @Override
    public void onFinish() {
        // The flag is set before the view is touched, so it holds even when the fragment is gone.
        controller.countdownFinished = true;
        PlayableAdsFragment view = controller.viewRef.get();
        if (view != null) {
            // close button icon
            Drawable drawable = VectorDrawableCompat.create(view.getResources(), 2131231160, null);
            view.closeButton.setText("");
            view.closeButton.setBackground(drawable);
            view.closeProgress.setVisibility(View.INVISIBLE);
        }
    }
}
