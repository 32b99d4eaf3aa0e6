/*
 * Maps each Native.Size ordinal to a case number: COMPACT to 1, STANDARD to 2, and any other
 * constant to 0. Each store is guarded against NoSuchFieldError, so a constant that is absent at
 * runtime just leaves its slot at 0.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.Native;

public abstract class NativeSizeSwitchMap2 {
    public static final int[] $SwitchMap$com$drabenex$xmediator$core$api$Native$Size;

    static {
        int[] ordinals = new int[Native.Size.values().length];
        try {
            ordinals[Native.Size.COMPACT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[Native.Size.STANDARD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$drabenex$xmediator$core$api$Native$Size = ordinals;
    }
}
