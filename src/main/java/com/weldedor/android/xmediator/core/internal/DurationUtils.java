/*
 * Passes a long value, hash and multiplier to StringUtils.compute, reordering them as hash,
 * multiplier, value.
 */
package com.weldedor.android.xmediator.core.internal;

import textutils.StringUtils;

public abstract class DurationUtils {
    public static int calculate(long value, int hash, int multiplier) {
        return StringUtils.compute(hash, multiplier, value);
    }
}
