/*
 * Orders map entries by their String keys. A non-String key throws ClassCastException, and with
 * Kotlin compareValues a null key sorts before any non-null key.
 */
package com.braviria.internal;

import java.util.Comparator;
import java.util.Map;

public final class MapKeyComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return kotlin.comparisons.ComparisonsKt.compareValues((String) ((Map.Entry) first).getKey(), (String) ((Map.Entry) second).getKey());
    }
}
