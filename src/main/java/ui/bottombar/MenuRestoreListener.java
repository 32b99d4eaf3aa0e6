/*
 * After an animation that was not cancelled, swaps in the bar's pending menu if there is one. It
 * then calls the bar's o with the menu view, position, animate flag and whether the menu was
 * replaced.
 */
package ui.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

public final class MenuRestoreListener extends AnimatorListenerAdapter {
    public final boolean animate;
    public final BottomAppBar bottomAppBar;
    public boolean cancelled;
    public final ActionMenuView menuView;
    public final int position;

    public MenuRestoreListener(BottomAppBar bottomAppBar, ActionMenuView actionMenuView, int position, boolean animate) {
        this.bottomAppBar = bottomAppBar;
        this.menuView = actionMenuView;
        this.position = position;
        this.animate = animate;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Android still calls onAnimationEnd after a cancel, and this flag makes that call do
        // nothing.
        this.cancelled = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (!this.cancelled) {
            int pendingMenu = this.bottomAppBar.p;
            boolean menuChanged = pendingMenu != 0;
            if (pendingMenu != 0) {
                // p is reset before inflating, so a pending menu resource is applied only once.
                this.bottomAppBar.p = 0;
                this.bottomAppBar.getMenu().clear();
                this.bottomAppBar.inflateMenu(pendingMenu);
            }
            this.bottomAppBar.o(this.menuView, this.position, this.animate, menuChanged);
        }
    }
}
