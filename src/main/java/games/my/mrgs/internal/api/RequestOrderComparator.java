/*
 * Orders HostInfo values by timeout, ascending, through Kotlin's compareValues, which puts null
 * before any value.
 */
package games.my.mrgs.internal.api;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class RequestOrderComparator implements Comparator {
    @Override
    public final int compare(Object h1, Object h2) {
        return ComparisonsKt.compareValues(((HostInfo) h1).timeout, ((HostInfo) h2).timeout);
    }
}
