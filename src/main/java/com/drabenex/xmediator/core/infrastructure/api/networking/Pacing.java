/*
 * Immutable value holding a single end timestamp; equality, hashing and text all depend on that
 * timestamp alone.
 */
package com.drabenex.xmediator.core.infrastructure.api.networking;

public final class Pacing {

    public final long endTimestamp;

    public Pacing(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pacing) || this.endTimestamp != ((Pacing) obj).endTimestamp) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long endTimestamp = this.endTimestamp;
        // Folds the upper 32 bits into the lower ones, matching Long.hashCode, so equal timestamps
        // always hash alike.
        return (int) (endTimestamp ^ (endTimestamp >>> 32));
    }

    @Override
    public final String toString() {
        return "Pacing(endTimestamp=" + this.endTimestamp + ")";
    }
}
