/*
 * Holds one int table sized to the number of EntryKind constants, filled once when the class is
 * loaded.
 */
package com.weldedor.android.xmediator.core.internal;

public abstract class SwitchMapHolder2 {
    public static final int[] $SwitchMap$com$weldedor$android$xmediator$core$internal$EntryKind;

    static {
        int[] values = new int[EntryKind.values().length];
        try {
            values[1] = 1;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$weldedor$android$xmediator$core$internal$EntryKind = values;
    }
}
