/*
 * Window-inset handler that adds the system bottom, left and right insets to a relative padding.
 * It maps left and right to start and end by layout direction, then applies the result to the
 * view. The padding object passed in is updated in place and is also what gets applied.
 */
package app.navigation;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.util.UserImpl;

public final class BottomInsetsListener implements UserImpl.InsetsListener
{
    // Adds the system window insets to the relative padding, swapping left and right for RTL
    @Override
    @NonNull
    public final WindowInsetsCompat onApplyWindowInsets(View view, @NonNull WindowInsetsCompat windowInsetsCompat, @NonNull UserImpl.RelativePadding padding)
    {
        // The top padding is passed through unchanged, and only the bottom inset is added.
        padding.bottom = padding.bottom + windowInsetsCompat.getSystemWindowInsetBottom();
        // Layout direction 1 is ViewCompat.LAYOUT_DIRECTION_RTL.
        boolean isRtl = ViewCompat.getLayoutDirection(view) == 1;
        int systemWindowInsetLeft = windowInsetsCompat.getSystemWindowInsetLeft();
        int systemWindowInsetRight = windowInsetsCompat.getSystemWindowInsetRight();
        padding.start = padding.start + (isRtl ? systemWindowInsetRight : systemWindowInsetLeft);
        // Example in LTR with a left inset of 10, a right inset of 20 and start and end padding of
        // 8: start becomes 18 and end becomes 28. In RTL the two insets swap.
        int end = padding.end + (isRtl ? systemWindowInsetLeft : systemWindowInsetRight);
        padding.end = end;
        ViewCompat.setPaddingRelative(view, padding.start, padding.top, end, padding.bottom);
        return windowInsetsCompat;
    }
}
