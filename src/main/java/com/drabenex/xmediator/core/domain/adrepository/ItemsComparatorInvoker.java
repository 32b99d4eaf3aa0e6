/*
 * Adapts EntrySorter.compareEntries to a two-argument function: it captures a sorter and an item
 * list, casts both arguments to EntrySorter.Entry and returns the comparison result.
 */
package com.drabenex.xmediator.core.domain.adrepository;

import java.util.List;

import kotlin.jvm.functions.Function2;

public final class ItemsComparatorInvoker implements Function2 {
    public final EntrySorter sorter;
    public final List items;

    public ItemsComparatorInvoker(List items, EntrySorter sorter) {
        this.sorter = sorter;
        this.items = items;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Passing anything other than Entry values fails here with ClassCastException.
        EntrySorter.Entry first = (EntrySorter.Entry) obj;
        EntrySorter.Entry second = (EntrySorter.Entry) obj2;
        return EntrySorter.compareEntries(sorter, items, first, second);
    }
}
