/*
 * One comparator class that serves three orderings, chosen by kind. Kind 0 delegates to
 * AdPlacementProvider.compareWith with the source; the other kinds sort by rank in descending
 * order from a PriorityRanker or a ScoreRanker.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.Comparator;

import ranking.PriorityRanker;
import scoring.ScoreRanker;

public final class MultiComparator implements Comparator {
    public final int kind;
    public final Object source;

    public MultiComparator(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final int compare(Object left, Object right) {
        int kind = this.kind;
        Object target = this.source;
        switch (kind) {
            case 0:
                return AdPlacementProvider.compareWith((com.moloco.sdk.internal.g0_2) target, left, right);
            case 1:
                PriorityRanker priorityRanker = (PriorityRanker) target;
                // Right minus left puts higher ranks first: with left ranked 5 and right ranked 2
                // the result is -3, so left sorts first.
                return priorityRanker.rankOf(right) - priorityRanker.rankOf(left);
            default:
                ScoreRanker scoreRanker = (ScoreRanker) target;
                return scoreRanker.rankOf(right) - scoreRanker.rankOf(left);
        }
    }
}
