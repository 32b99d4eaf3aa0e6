/*
 * Same behaviour as ApplyInsetsListener: each insets pass on the view is forwarded to the
 * activity's cutout-margin routine.
 */
package games.my.mrgs.advertising.internal;

import android.view.View;
import android.view.WindowInsets;

public final class ApplyInsetsListenerSecondary implements android.view.View.OnApplyWindowInsetsListener {
    public final MRGSAdvertisingActivity activity;

    public ApplyInsetsListenerSecondary(MRGSAdvertisingActivity activity) {
        this.activity = activity;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets inset) {
        // The margin logic lives entirely in the activity.
        MRGSAdvertisingActivity.applyCutoutMargin(activity, v, inset);
        return inset;
    }
}
