/*
 * Holds the ByteMatrix of a symbol through a plain getter and setter, and checks that a mask
 * pattern number lies in 0 to 7, the range MaskUtil.isMasked handles.
 */
package com.bytedance.sdk.openadsdk.qrcode;

public final class QRCode {
    private ByteMatrix matrix;

    public static boolean isValidMaskPattern(int maskPattern) {
        return maskPattern>=0&&maskPattern<8;
    }

    public ByteMatrix getMatrix() {
        return this.matrix;
    }

    public void setMatrix(ByteMatrix byteMatrix) {
        this.matrix=byteMatrix;
    }
}
