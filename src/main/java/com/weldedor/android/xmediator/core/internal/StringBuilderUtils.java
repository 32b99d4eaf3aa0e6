/*
 * Forwards a builder, a map and a separator character to TextFormatHelper.appendMapChar and
 * returns its string unchanged.
 */
package com.weldedor.android.xmediator.core.internal;

import app.text.TextFormatHelper;

import java.util.Map;

public abstract class StringBuilderUtils {

    public static String mapToString(
            StringBuilder builder,
            Map all,
            char itemSeparator
    ) {
        return TextFormatHelper.appendMapChar(
                builder,
                all,
                itemSeparator
        );
    }
}
