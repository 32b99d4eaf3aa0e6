/*
 * Static wrapper passing a builder, a key and a value to a_2.t and returning its string.
 */
package com.drabenex.xmediator.core.api;

public final class PairFormatter {

    public static String appendKeyValue(StringBuilder builder, String key, String value) {
        return android.support.v4.media.a_2.t(builder, key, value);
    }

}
