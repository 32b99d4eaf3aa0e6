/*
 * Thin wrapper that delegates appending a string and a delimiter character to StringUtils.
 */
package com.weldedor.android.xmediator.core.internal;

import text.StringUtils;

public abstract class SimpleToStringHelper {
    public static String append(StringBuilder sb, String str, char c) {
        return StringUtils.appendWithDelimiter(sb, str, c);
    }
}
