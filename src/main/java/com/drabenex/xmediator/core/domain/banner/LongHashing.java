/*
 * Folds a long into 32 bits, adds a running hash, and scales by a multiplier.
 */
package com.drabenex.xmediator.core.domain.banner;

public final class LongHashing {
    public static int combineHash(long value, int hashCode, int multiplier) {
        return (((int) (value ^ (value >>> 32))) + hashCode) * multiplier;
    }

}
