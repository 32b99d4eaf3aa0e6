/*
 * Orders two objects by comparing their String.valueOf text.
 */
package com.braviria.internal;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class FallbackStringComparator implements Comparator {
    public FallbackStringComparator(StringComparator stringComparator) {
    }

    @Override
    public final int compare(Object first, Object second) {
        int order = ComparisonsKt.compareValues(String.valueOf(first), String.valueOf(second));
        if (order != 0) {
            return order;
        }
        // When the first result is 0, this second call compares the same two strings again, so it
        // also returns 0.
        return ComparisonsKt.compareValues(String.valueOf(first), String.valueOf(second));
    }
}
