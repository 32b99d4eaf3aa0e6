/*
 * Hands each window-insets pass on a view to the activity's cutout-margin routine.
 */
package games.my.mrgs.advertising.internal;

import android.view.View;
import android.view.WindowInsets;

public final class ApplyInsetsListener implements View.OnApplyWindowInsetsListener {
    public final MRGSAdvertisingActivity activity;

    public ApplyInsetsListener(MRGSAdvertisingActivity activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets inset) {
        MRGSAdvertisingActivity.applyCutoutMargin(activity, v, inset);
        // Returning the insets unmodified leaves them unconsumed for the caller.
        return inset;
    }
}
