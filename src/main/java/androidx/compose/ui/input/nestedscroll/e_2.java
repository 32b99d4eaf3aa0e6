/*
 * Holds one static m3 value, created once at class initialization by a single factory call.
 */
package androidx.compose.ui.input.nestedscroll;

import androidx.appcompat.widget.m3;

public abstract class e_2 {
    public static final m3 a;

    static {
        a = android.support.v4.media.session.b_2.w(NestedScrollModifierLocalKt$ModifierLocalNestedScroll$1.i);
    }
}
