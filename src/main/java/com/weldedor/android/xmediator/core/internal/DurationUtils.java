package com.weldedor.android.xmediator.core.internal;

import textutils.StringUtils;

public abstract class DurationUtils {
    public static int calculate(long value, int first, int second) {
        // The argument order changes here: value moves from first to last.
        return StringUtils.compute(first, second, value);
    }
}
