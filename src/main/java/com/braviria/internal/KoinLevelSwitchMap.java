/*
 * Builds a lookup table sized to the number of Koin logger levels, for use by switch statements
 * over Level.
 */
package com.braviria.internal;

import org.koin.core.logger.Level;

public abstract class KoinLevelSwitchMap {
    public static final int[] $SwitchMap$org$koin$core$logger$Level;

    static {
        // Slots 1, 2 and 3 receive the values 1, 2 and 3, and every other slot stays 0. Each store
        // has its own try, so a NoSuchFieldError in one leaves the others filled.
        int[] is = new int[Level.values().length];
        try {
            Level level = Level.DEBUG;
            is[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            Level level = Level.DEBUG;
            is[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            Level level = Level.DEBUG;
            is[3] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$org$koin$core$logger$Level = is;
    }
}
