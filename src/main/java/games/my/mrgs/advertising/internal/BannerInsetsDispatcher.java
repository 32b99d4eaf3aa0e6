/*
 * Routes a window-insets callback to one of two static cutout helpers, chosen by actionId: 0 goes
 * to StaticAdsFragment and any other value goes to VideoAdsFragment. Both branches return the
 * incoming insets unchanged after the helper runs.
 */
package games.my.mrgs.advertising.internal;

import android.view.View;
import android.view.WindowInsets;

public final class BannerInsetsDispatcher implements View.OnApplyWindowInsetsListener {
    public final int actionId;
    public final AdvertDialogFragment target;

    public BannerInsetsDispatcher(AdvertDialogFragment target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        switch (actionId) {
            case 0:
                StaticAdsFragment.applyDisplayCutoutInsets(v, insets);
                return insets;
            default:
                // The cast throws ClassCastException if a non-zero actionId is paired with a
                // target that is not a VideoAdsFragment.
                VideoAdsFragment videoAdsFragment = (VideoAdsFragment) target;
                VideoAdsFragment.applyDisplayCutoutMargins(v, insets);
                return insets;
        }
    }
}
