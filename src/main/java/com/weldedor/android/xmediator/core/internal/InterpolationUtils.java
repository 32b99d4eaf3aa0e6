/*
 * Forwards a float and two ints to StringUtils.evaluate and returns its int result.
 */
package com.weldedor.android.xmediator.core.internal;

import interpolation.StringUtils;

public abstract class InterpolationUtils {
    public static int interpolate(float f, int i, int i2) {
        return StringUtils.evaluate(f, i, i2);
    }
}
