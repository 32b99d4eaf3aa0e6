/*
 * Value holder for a queue and an inUse flag, with equals, hashCode and toString defined over both
 * fields.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import java.util.LinkedList;

public final class PreloadedAd {
    /**
     * inUse is mutable and part of equals and hashCode, so changing it while the object sits in a
     * hash-based collection breaks lookups.
     */
    public boolean inUse = false;
    public final LinkedList queue;

    public PreloadedAd(LinkedList queue) {
        this.queue = queue;
    }

    @Override
    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof PreloadedAd) {
                PreloadedAd other = (PreloadedAd) object;
                if (inUse == other.inUse && queue.equals(other.queue)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // For example, inUse true gives 1231 * 31 = 38161, plus queue.hashCode().
        int result = Boolean.hashCode(inUse) * 31;
        return queue.hashCode() + result;
    }

    @Override
    public final String toString() {
        return "PreloadedAd(inUse=" + inUse + ", queue=" + queue + ")";
    }
}
