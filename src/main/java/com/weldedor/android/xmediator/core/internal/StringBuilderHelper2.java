package com.weldedor.android.xmediator.core.internal;

/**
 * Forwards its arguments unchanged to a0.c_2.s and returns that result.
 */
public abstract class StringBuilderHelper2 {
    public static String appendChar(StringBuilder builder, boolean flag, char c) {
        return builder.append(flag).append(c).toString();
    }
}
