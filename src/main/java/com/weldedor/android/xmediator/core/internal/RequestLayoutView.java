/*
 * Extends the viewability-tracking view so that adding a child schedules a delayed runnable. Each
 * onViewAdded removes any pending copy and reposts it 100 ms later, and detaching removes it so it
 * does not run after the view leaves the window. requestLayoutIfAttached asks the root view for a
 * layout pass, but only while the view is attached.
 */
package com.weldedor.android.xmediator.core.internal;

import android.content.Context;
import android.view.View;

import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

public final class RequestLayoutView extends ViewabilityTrackingView {
    public final Runnable requestLayoutRunnable = new com.unity3d.services.core.properties.a_2(this, 4);

    public RequestLayoutView(Context context) {
        super(context);
    }

    public static final void requestLayoutIfAttached(RequestLayoutView view) {
        // A detached view is skipped entirely, without logging.
        if (view.isAttachedToWindow()) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(Category.Companion.getNative_07kVy60$com_weldedor_android_xmediator_core(), new NoArgSupplier(15));
            View rootView = view.getRootView();
            if (rootView != null) {
                rootView.requestLayout();
            }
        }
    }

    public static final String forceRequestLayoutMessage() {
        return "forceRequestLayout";
    }

    public static final String viewAddedMessage(View view) {
        return "onViewAdded: " + (view != null ? view.getClass().getSimpleName() : null);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending runnable on detach keeps it from running against a view that is no
        // longer in a window.
        removeCallbacks(this.requestLayoutRunnable);
    }

    @Override
    public final void onViewAdded(View view) {
        super.onViewAdded(view);
        XMediatorLogger.INSTANCE.debug_brL6HTI(Category.Companion.getNative_07kVy60$com_weldedor_android_xmediator_core(), new LogMessageSupplier(view, 2));
        // Debounce: a single relayout after children stop being added
        removeCallbacks(this.requestLayoutRunnable);
        // Example: children added at 0, 40 and 90 ms leave a single run at 190 ms.
        postDelayed(this.requestLayoutRunnable, 100L);
    }
}
