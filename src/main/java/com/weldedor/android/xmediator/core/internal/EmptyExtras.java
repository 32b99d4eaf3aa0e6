/*
 * Keeps one static Map, assigned once from kotlin.collections.r0_2.e() when the class loads.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.Map;

public final class EmptyExtras {
    public static Map extras;

    static {
        Map map = kotlin.collections.r0_2.e();
        extras = map;
    }
}
