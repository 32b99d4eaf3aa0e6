/*
 * findIndex passes its list and two ints to StringUtils.resolveIndex, reordered as (i, i2, list),
 * and returns that result.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.List;

import lists.StringUtils;

public abstract class ListSlices {
    public static int findIndex(List list, int i, int i2) {
        return StringUtils.resolveIndex(i, i2, list);
    }
}
