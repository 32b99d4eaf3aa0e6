/*
 * Lookup table from Native.Size ordinal to a small case number. COMPACT maps to 1, STANDARD maps
 * to 2, and any other size stays 0.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.Native;

public abstract class NativeSizeSwitchMap {
    public static final int[] $SwitchMap$com$drabenex$xmediator$core$api$Native$Size;

    static {
        // The table is sized from values() at class load, so every constant has a slot even when
        // it has no case number.
        int[] sizes = new int[Native.Size.values().length];
        // If a constant is missing at runtime, the NoSuchFieldError is caught and its slot stays
        // 0, so loading this class does not fail.
        try {
            sizes[Native.Size.COMPACT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            sizes[Native.Size.STANDARD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$drabenex$xmediator$core$api$Native$Size = sizes;
    }

}
