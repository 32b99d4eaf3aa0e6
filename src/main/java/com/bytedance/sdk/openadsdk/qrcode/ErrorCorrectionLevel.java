/*
 * Four levels, each carrying a two-bit value from getBits; BY_BITS is ordered so that, for
 * example, index 2 yields H, whose bits are 2.
 */
package com.bytedance.sdk.openadsdk.qrcode;

public enum ErrorCorrectionLevel {
    L(1),
    M(0),
    Q(3),
    H(2);

    // Indexed by the two format bits.
    private static final ErrorCorrectionLevel[] BY_BITS = {M, L, H, Q};

    private final int bits;

    ErrorCorrectionLevel(int bits) {
        this.bits=bits;
    }

    public int getBits() {
        return this.bits;
    }
}
