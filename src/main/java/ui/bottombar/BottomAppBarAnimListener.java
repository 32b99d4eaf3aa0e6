/*
 * Animator listener for a BottomAppBar. At the end of an animation it clears the bar's c_3 field.
 * At the start it only reads BottomAppBar.y and checks that the bar is non-null.
 */
package ui.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class BottomAppBarAnimListener extends AnimatorListenerAdapter {
    public final BottomAppBar bottomAppBar;

    public BottomAppBarAnimListener(BottomAppBar bottomAppBar) {
        this.bottomAppBar = bottomAppBar;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        int ignored = BottomAppBar.y;
        BottomAppBar bottomAppBar = this.bottomAppBar;
        bottomAppBar.getClass();
        // Android also calls onAnimationEnd after a cancel, so c_3 is cleared in that case too.
        bottomAppBar.c_3 = null;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        int ignored = BottomAppBar.y;
        this.bottomAppBar.getClass();
    }
}
