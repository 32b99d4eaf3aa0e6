/*
 * Maps Native.Size ordinals to switch case numbers: COMPACT to 1 and STANDARD to 2, with any other
 * size left at 0.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.Native;

public abstract class NativeSizeSwitchMap3 {
    public static final int[] $SwitchMap$com$drabenex$xmediator$core$api$Native$Size;

    static {
        int[] mapping = new int[Native.Size.values().length];
        // NoSuchFieldError is caught for each constant, so the table still builds if the Size enum
        // lacks one of them.
        try {
            mapping[Native.Size.COMPACT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[Native.Size.STANDARD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$com$drabenex$xmediator$core$api$Native$Size = mapping;
    }
}
