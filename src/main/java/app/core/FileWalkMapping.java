/*
 * Builds a table of switch case numbers indexed by FileWalkDirection position and sized to the
 * enum's count; slots 0 and 1 get 1 and 2, and a NoSuchFieldError leaves that slot at 0.
 */
package app.core;

import kotlin.io.FileWalkDirection;

public abstract class FileWalkMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[FileWalkDirection.values().length];
        try {
            FileWalkDirection direction = FileWalkDirection.TOP_DOWN;
            mapping[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            FileWalkDirection direction = FileWalkDirection.TOP_DOWN;
            mapping[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
