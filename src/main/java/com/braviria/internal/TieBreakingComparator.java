package com.braviria.internal;

import java.util.Comparator;

// Uses the wrapped comparator and compares string forms when it reports a tie.
public final class TieBreakingComparator implements Comparator {
    public final Comparator fallback;

    /**
     * Only a ToStringComparator can be wrapped.
     */
    public TieBreakingComparator(ToStringComparator comparator) {
        this.fallback = comparator;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int compare = this.fallback.compare(obj, obj2);
        // Nulls take part as the text "null" in this second comparison.
        return compare == 0 ? x9.a_2.a(String.valueOf(obj), String.valueOf(obj2)) : compare;
    }
}
