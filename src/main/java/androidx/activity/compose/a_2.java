/*
 * Implements a dispose hook that picks its release action from the integer kind passed to the
 * constructor and casts the stored object to match that kind. Kind 0 removes a back-press
 * callback, kind 1 resets an animation's state fields, kind 2 forwards the dispose call, and any
 * other kind invokes the function held in the object's field a.
 */
package androidx.activity.compose;

import app.consent.EventHolder;

import androidx.compose.animation.core.h0_2;
import androidx.compose.runtime.ParcelableSnapshotMutableState;
import androidx.compose.runtime.a0_2;
import androidx.compose.runtime.n_2;
import androidx.compose.ui.platform.q0_2;

public final class a_2 implements a0_2 {
    public final int a;
    public final Object b;

    public a_2(Object obj, int kind) {
        this.a = kind;
        this.b = obj;
    }

    @Override // androidx.compose.runtime.a0_2
    public final void dispose() {
        int kind = this.a;
        Object obj = this.b;
        switch (kind) {
            case 0:
                ((b_2) obj).remove();
                return;
            case 1: {
                h0_2 animation = (h0_2) obj;
                // Kind 1 writes the current value of c into the holder's value state, zeroes e and
                // marks the holder inactive, so the holder ends with c's last value and its flag
                // off.
                animation.f.setValue(Long.MIN_VALUE);
                Object value = animation.c.getValue();
                EventHolder holder = animation.a;
                ((ParcelableSnapshotMutableState) holder.valueState).setValue(value);
                animation.e.setValue(0L);
                ((ParcelableSnapshotMutableState) holder.activeState).setValue(Boolean.FALSE);
                return;
            }
            case 2:
                ((n_2) obj).dispose();
                return;
            default:
                ((q0_2) obj).a.invoke();
                return;
        }
    }
}
