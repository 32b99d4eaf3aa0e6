/*
 * Returns true from onScroll, so every scroll counts as consumed; other gestures keep
 * SimpleOnGestureListener's defaults.
 */
package app.tapjoy.connect;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class NoScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }
}
