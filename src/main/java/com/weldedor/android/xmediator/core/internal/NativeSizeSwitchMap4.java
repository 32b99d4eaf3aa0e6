/*
 * Maps each Native.Size ordinal to a switch case number: COMPACT gives 1, STANDARD gives 2, and
 * any other size stays 0. Each NoSuchFieldError catch skips an entry whose constant is absent at
 * runtime.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.Native;

public abstract class NativeSizeSwitchMap4 {
    public static final int[] $SwitchMap$com$drabenex$xmediator$core$api$Native$Size;

    static {
        int[] mapping = new int[Native.Size.values().length];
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
