package com.braviria.internal;

import java.util.Comparator;
import java.util.Map;

public final class MapKeyComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        // Both keys must be Strings, or the cast throws ClassCastException.
        return kotlin.comparisons.ComparisonsKt.compareValues((String) ((Map.Entry) obj).getKey(), (String) ((Map.Entry) obj2).getKey());
    }
}
