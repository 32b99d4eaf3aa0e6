package com.braviria.internal;

import java.util.Comparator;

import compare.Comparisons;

public final class StringComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // Compares string forms, so null sorts as the text "null".
        return Comparisons.compareValues(String.valueOf(first), String.valueOf(second));
    }
}
