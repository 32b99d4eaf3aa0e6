/*
 * Wraps an int bit mask and provides four single-bit constants.
 */
package com.braviria.internal;

public final class BitFlag {
    public static final BitFlag FLAG_TWO = new BitFlag(2);
    public static final BitFlag FLAG_FOUR = new BitFlag(4);
    public static final BitFlag FLAG_EIGHT = new BitFlag(8);
    public static final BitFlag FLAG_SIXTEEN = new BitFlag(16);
    public final int bits;

    public BitFlag(int bits) {
        this.bits = bits;
    }

    // Two flags count as equal when they share at least one bit.
    @Override
    public final boolean equals(Object obj) {
        // Example: 6 & 2 = 2, so new BitFlag(6) equals FLAG_TWO, while FLAG_TWO & FLAG_FOUR gives
        // 2 & 4 = 0, so they differ. There is no identity check, so a flag of 0 equals nothing,
        // not even itself.
        if (!(obj instanceof BitFlag) || (((BitFlag) obj).bits & this.bits) == 0) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.bits;
    }
}
