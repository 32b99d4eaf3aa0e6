package com.weldedor.android.xmediator.core.internal;

/**
 * Appends the flag and the character, and returns the whole text.
 */
public abstract class StringBuilderHelper2 {
    public static String appendChar(StringBuilder builder, boolean flag, char c) {
        return builder.append(flag).append(c).toString();
    }
}
