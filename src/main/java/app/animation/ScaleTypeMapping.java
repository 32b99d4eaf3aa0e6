/*
 * Builds a table from ScaleType ordinal to a switch case number, starting at 1, so code can switch
 * on ScaleType through these fixed labels.
 */
package app.animation;

import io.bidmachine.rendering.model.ScaleType;

public abstract class ScaleTypeMapping {
    // Maps ScaleType ordinals to switch case labels.
    public static final int[] $EnumSwitchMapping$0;

    static {
        // The table is sized by the enum's value count; ordinals 0 to 3 map to 1 to 4, and any
        // further slot keeps 0.
        int[] mapping = new int[ScaleType.values().length];
        try {
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[3] = 4;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
