/*
 * Routes a window-insets callback to cutout handling on the target fragment, chosen by actionId: 0
 * calls the PlayableAdFragment instance method and any other value calls the StaticAdsFragment
 * one. Both branches return the insets unchanged.
 */
package games.my.mrgs.advertising.internal;

import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsDispatcher implements View.OnApplyWindowInsetsListener {
    public final int actionId;
    public final BaseAdFragment target;

    public WindowInsetsDispatcher(BaseAdFragment target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        switch (actionId) {
            case 0:
                ((PlayableAdFragment) target).applyDisplayCutoutInsets(v, insets);
                return insets;
            default:
                // The cast throws ClassCastException if a non-zero actionId is paired with a
                // target that is not a StaticAdsFragment.
                StaticAdsFragment staticAdsFragment = (StaticAdsFragment) target;
                int i = StaticAdsFragment.DEFAULT_FLAGS;
                staticAdsFragment.applyDisplayCutout(v, insets);
                return insets;
        }
    }
}
