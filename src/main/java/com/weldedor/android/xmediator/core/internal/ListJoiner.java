/*
 * Passes a buffer, a list and a separator character to a helper and returns the string it
 * produces.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.List;

public abstract class ListJoiner {
    public static String joinTo(StringBuilder buffer, List items, char separator) {
        return com.mbridge.msdk.video.bt.component.e_2.j(buffer, items, separator);
    }
}
