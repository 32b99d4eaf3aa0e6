/*
 * When the countdown expires, places the activity's close button against its video view and makes
 * it visible. Intermediate ticks are ignored.
 */
package games.my.mrgs.advertising.internal;

import android.os.CountDownTimer;
import android.view.View;

public final class CloseButtonTimer extends CountDownTimer {

    public final MRGSAdvertisingActivity activity;

    public CloseButtonTimer(MRGSAdvertisingActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // do nothing
    }

    @Override
    public void onFinish() {
        // Positioning comes before the visibility change, so the button does not first appear at a
        // stale position.
        activity.positionCloseButton(activity.videoView, activity.closeButton);
        activity.closeButton.setVisibility(View.VISIBLE);
    }
}
