package com.braviria.internal;

import java.util.Comparator;

import compare.Comparisons;

public final class FallbackStringComparator implements Comparator {
    public FallbackStringComparator(StringComparator stringComparator) {
    }

    @Override
    public final int compare(Object first, Object second) {
        // Compares string forms of both values; null becomes the text "null".
        int a = Comparisons.compareValues(String.valueOf(first), String.valueOf(second));
        if (a != 0) {
            return a;
        }
        return Comparisons.compareValues(String.valueOf(first), String.valueOf(second));
    }
}
