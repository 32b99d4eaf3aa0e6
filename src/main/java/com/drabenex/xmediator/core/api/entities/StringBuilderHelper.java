/*
 * Exposes a single static method, appendTo, which passes a builder, a string and a separator
 * character to an external routine and returns the String it produces.
 */
package com.drabenex.xmediator.core.api.entities;

public final class StringBuilderHelper {

    public static String appendTo(StringBuilder builder, String value, char separator) {
        return android.support.v4.media.a_2.s(builder, value, separator);
    }
}
