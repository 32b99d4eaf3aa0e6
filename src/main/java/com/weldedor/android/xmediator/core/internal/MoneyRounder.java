/*
 * Scales the value by 100, passes it through fk.c_2.a, and divides that result by 100.0.
 */
package com.weldedor.android.xmediator.core.internal;

public abstract class MoneyRounder {
    public static final double roundToTwoDecimals(double d) {
        return ((double) fk.c_2.a(d * 100.0d)) / 100.0d;
    }
}
