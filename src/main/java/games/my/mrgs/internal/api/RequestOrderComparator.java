package games.my.mrgs.internal.api;

import java.util.Comparator;

import compare.StringComparator;

/**
 * Orders HostInfo by timeout; any other element type throws ClassCastException.
 */
public final class RequestOrderComparator implements Comparator {
    @Override
    public final int compare(Object h1, Object h2) {
        return StringComparator.compareValues(((HostInfo) h1).timeout, ((HostInfo) h2).timeout);
    }
}
