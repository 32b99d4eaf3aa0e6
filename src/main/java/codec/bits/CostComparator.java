/*
 * Orders PathState objects by ascending bits, so cheaper encoding paths come first.
 */
package codec.bits;

import java.util.Comparator;

public final class CostComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        PathState firstState = (PathState)first;
        PathState secondState = (PathState)second;
        return firstState.bits - secondState.bits;
    }
}
