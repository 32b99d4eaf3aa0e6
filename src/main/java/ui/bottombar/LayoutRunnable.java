/*
 * Acts on one view according to mode: 0 requests a new layout, and any other value passes the view
 * to T6.j.
 */
package ui.bottombar;

import android.view.View;

import com.google.android.material.bottomappbar.BottomAppBar;

import io.didomi.sdk.T6;

public final class LayoutRunnable implements Runnable {
    public final int mode;
    public final View view;

    public LayoutRunnable(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        View view = this.view;
        switch (mode) {
            case 0:
                int ignored = BottomAppBar.y;
                view.requestLayout();
                return;
            // Only 0 is special; for example, modes 1 and -1 both take this branch.
            default:
                T6.j(view);
                return;
        }
    }
}
