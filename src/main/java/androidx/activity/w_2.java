/*
 * Back-press callback with two modes set by the constructor. The function mode starts enabled and
 * passes the callback itself to the function. The fragment-manager mode starts disabled and routes
 * the press through the manager.
 */
package androidx.activity;

import androidx.fragment.app.FragmentManager;

import kotlin.jvm.functions.Function1;

public final class w_2 extends OnBackPressedCallback {
    public final int a;
    public final Object b;

    public w_2(Function1 function1) {
        super(true);
        this.a = 0;
        this.b = function1;
    }

    @Override // androidx.activity.OnBackPressedCallback
    public final void handleOnBackPressed() {
        switch (this.a) {
            case 0:
                ((Function1) this.b).invoke(this);
                return;
            default:
                FragmentManager fragmentManager = (FragmentManager) this.b;
                fragmentManager.x(true);
                // After x(true), M() handles the press when callback h is enabled; otherwise g.d()
                // receives it.
                if (fragmentManager.h.isEnabled()) {
                    fragmentManager.M();
                    return;
                } else {
                    fragmentManager.g.d();
                    return;
                }
        }
    }

    public w_2(FragmentManager fragmentManager) {
        super(false);
        this.a = 1;
        this.b = fragmentManager;
    }
}
