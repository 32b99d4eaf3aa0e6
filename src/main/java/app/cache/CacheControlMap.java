/*
 * Holds a table from CacheControl ordinal to a case number starting at 1, so ordinals 0, 1 and 2
 * map to 1, 2 and 3, and any later ordinal stays 0.
 */
package app.cache;

import io.bidmachine.iab.CacheControl;

public abstract class CacheControlMap {
    // Maps CacheControl ordinals to switch case indices
    public static final int[] $SwitchMap$io$bidmachine$iab$CacheControl = new int[CacheControl.values().length];

    static {
        try {
            $SwitchMap$io$bidmachine$iab$CacheControl[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$io$bidmachine$iab$CacheControl[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$io$bidmachine$iab$CacheControl[2] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
