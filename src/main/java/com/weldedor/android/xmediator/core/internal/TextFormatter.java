/*
 * Forwards the builder and both strings to a0.c_2.r and returns its result.
 */
package com.weldedor.android.xmediator.core.internal;

public abstract class TextFormatter {
    public static String appendParts(StringBuilder sb, String str, String str2) {
        return a0.c_2.r(sb, str, str2);
    }
}
