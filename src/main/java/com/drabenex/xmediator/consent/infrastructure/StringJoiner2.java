/*
 * Static wrapper that passes two strings to d_2.k and returns its result.
 */
package com.drabenex.xmediator.consent.infrastructure;

public final class StringJoiner2 {
    public static String join(String first, String second) {
        return android.support.v4.media.d_2.k(first, second);
    }
}
