package com.weldedor.android.xmediator.core.internal;

/**
 * The end of a data class's toString: the last long field and the closing character.
 */
public final class StringFormatUtils {
    public static String appendLongAndChar(StringBuilder builder, long value, char end) {
        return builder.append(value).append(end).toString();
    }
}
