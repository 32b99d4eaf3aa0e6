/*
 * Reapplies the same system UI visibility flags to the fragment's dialog window on every window
 * focus change, whether focus is gained or lost. kind selects the fragment type: 0 casts the
 * target to PlayableAdFragment, any other value to StaticAdFragment, which also has its close
 * button drawable and click listeners set again and, on API 28 and above, an insets listener.
 */
package games.my.mrgs.advertising.internal;

import android.os.Build;
import android.view.ViewTreeObserver;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import games.my.mrgs.advertising.R;

public final class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {

    public final int kind;
    public final AdFragmentBase target;

    public WindowFocusListener(final AdFragmentBase fragment, final int kind) {
        this.kind = kind;
        this.target = fragment;
    }

    @Override
    public void onWindowFocusChanged(boolean flag) {
        // kind must match the target's class; a mismatch fails with ClassCastException at the
        // cast.
        switch (kind) {
            case 0:
                ((PlayableAdFragment) target)
                        .getDialog().getWindow().getDecorView().setSystemUiVisibility(5894);
                break;
            default:
                final StaticAdFragment fragment = (StaticAdFragment) target;
                fragment.getDialog().getWindow().getDecorView().setSystemUiVisibility(5894);

                // The drawable and both listeners are rebuilt on each focus change, each call
                // replacing what the previous one set.
                VectorDrawableCompat crossDrawable = VectorDrawableCompat.create(fragment.getResources(), R.drawable.mrgs_ic_cross, null);
                fragment.closeButton.setBackground(crossDrawable);
                fragment.closeButton.setOnClickListener(new com.applovin.impl.mediation.debugger.ui.testmode.d_2(fragment, 7));
                fragment.contentLayout.setOnClickListener(new com.applovin.mediation.nativeAds.a_2(fragment, 10));

                // Below API 28 the content layout keeps whatever insets listener it already had.
                if (Build.VERSION.SDK_INT >= 28) {
                    fragment.contentLayout.setOnApplyWindowInsetsListener(new AdInsetsListener(fragment, 1));
                }

                break;
        }
    }

}
