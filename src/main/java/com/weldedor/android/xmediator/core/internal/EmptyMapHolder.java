/*
 * Holds one reassignable static Map field, initialised from kotlin.collections.r0_2.e().
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.Map;

public final class EmptyMapHolder {
    public static Map map = kotlin.collections.r0_2.e();
}
