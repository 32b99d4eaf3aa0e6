/*
 * Back-press callback that reads the function from its state holder on every press and invokes it,
 * so replacing the state's value changes the action without registering again.
 */
package androidx.activity.compose;

import androidx.activity.OnBackPressedCallback;
import androidx.compose.runtime.p0_2;

import kotlin.jvm.functions.Function0;

public final class b_2 extends OnBackPressedCallback {
    public final p0_2 a;

    public b_2(p0_2 state, boolean enabled) {
        super(enabled);
        this.a = state;
    }

    @Override // androidx.activity.OnBackPressedCallback
    public final void handleOnBackPressed() {
        ((Function0) this.a.getValue()).invoke();
    }
}
