package app.tornerio;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries by their keys' string form, ignoring case.
 */

public final class EntryKeyComparator implements Comparator<Map.Entry<Object, Object>> {

    @Override
    public int compare(Map.Entry<Object, Object> o1, Map.Entry<Object, Object> o2) {
        return o1.getKey().toString().compareToIgnoreCase(o2.getKey().toString());
    }
}
