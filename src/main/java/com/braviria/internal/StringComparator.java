/*
 * Orders any two objects by their String.valueOf text, so null compares as "null" and numbers
 * compare as text: 10 sorts before 9.
 */
package com.braviria.internal;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class StringComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(String.valueOf(first), String.valueOf(second));
    }
}
