/*
 * Static pass-through that hands its three ints unchanged to StringUtils.clamp.
 */
package com.weldedor.android.xmediator.core.internal;

public abstract class ClampHelper {
    public static final int clamp(int i, int i2, int i3) {
        return util.StringUtils.clamp(i, i2, i3);
    }
}
