/*
 * Calls back into a view group once the view tree reports a global layout pass. onGlobalLayout
 * picks the callee by kind: 0 passes the target, cast to d_2, to d_2.a, and any other value calls
 * a() on it as a TJSplitWebView.
 */
package app.layout;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.tapjoy.TJSplitWebView;
import com.vungle.ads.internal.ui.view.d_2;

public final class DeferredViewAction implements ViewTreeObserver.OnGlobalLayoutListener {

    // Selects which kind of view is notified once layout has happened
    public final int kind;

    public final ViewGroup target;

    public DeferredViewAction(ViewGroup target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        // The target is cast to the type that kind implies, so a mismatched pair from the
        // constructor throws ClassCastException on the first layout pass.
        switch (kind) {
            case 0:
                d_2.a((d_2) target);
                break;
            default:
                ((TJSplitWebView) target).a();
                break;
        }
    }
}
