/*
 * Compares any two objects by their String.valueOf forms, so null becomes "null".
 */
package com.braviria.internal;

import java.util.Comparator;

public final class ToStringComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return x9.a_2.a(String.valueOf(obj), String.valueOf(obj2));
    }
}
