/*
 * Implements r_2 by always returning the same t_2, built with this object at construction.
 */
package androidx.compose.ui.input.pointer;

import kotlin.jvm.functions.Function1;

public final class u_2 implements r_2 {
    public final t_2 d = new t_2(this);
    public w_2 b;
    public Function1 a;
    public boolean c;

    @Override // androidx.compose.ui.input.pointer.r_2
    public final q_2 u() {
        return this.d;
    }
}
