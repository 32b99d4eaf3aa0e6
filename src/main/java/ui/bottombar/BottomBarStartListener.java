/*
 * When the animation starts, forwards the event to the bar's listener w. It then moves the bar's
 * FAB, if there is one, to the X translation returned by BottomAppBar.a.
 */
package ui.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class BottomBarStartListener extends AnimatorListenerAdapter {
    public final BottomAppBar bottomBar;

    public BottomBarStartListener(BottomAppBar bottomAppBar) {
        this.bottomBar = bottomAppBar;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        BottomAppBar bottomAppBar = this.bottomBar;
        bottomAppBar.w.onAnimationStart(animator);
        FloatingActionButton fab = bottomAppBar.f();
        // A bar without a FAB still receives the forwarded start event.
        if (fab != null) {
            fab.setTranslationX(BottomAppBar.a(bottomAppBar));
        }
    }
}
