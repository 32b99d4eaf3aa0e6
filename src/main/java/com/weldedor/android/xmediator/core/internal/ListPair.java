/*
 * Pairs two lists and rejects null for either one in the constructor; the fields are final, so
 * both always stay non-null.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.List;

public final class ListPair {
    public final List first;
    public final List second;

    public ListPair(List first, List second) {
        first.getClass();
        second.getClass();
        this.first = first;
        this.second = second;
    }
}
