/*
 * Immutable value object holding a placement's status, priority and elapsed time in milliseconds.
 * Equality, hashing and the text form are all built from these three fields.
 */
package com.weldedor.android.xmediator.core.internal;

public final class AdPlacementState {
    public final AdPlacementStatus status;
    public final Priority priority;
    public final long elapsedMillis;

    public AdPlacementState(AdPlacementStatus status, Priority priority, long elapsedMillis) {
        this.status = status;
        this.priority = priority;
        this.elapsedMillis = elapsedMillis;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AdPlacementState)) {
            return false;
        }
        AdPlacementState that = (AdPlacementState) other;
        // Status and priority are compared with != rather than equals, so two states match only
        // when they hold the very same instances.
        if (this.status != that.status) {
            return false;
        }
        if (this.priority != that.priority) {
            return false;
        }
        return this.elapsedMillis == that.elapsedMillis;
    }

    @Override
    public final int hashCode() {
        // hashCode dereferences status and priority, so it throws NullPointerException when either
        // is null, while equals accepts nulls.
        int result = this.status.hashCode();
        result = result * 31 + this.priority.hashCode();
        result = result * 31 + Long.hashCode(this.elapsedMillis);
        return result;
    }

    @Override
    public final String toString() {
        return "AdPlacementState(status=" + this.status + ", priority=" + this.priority + ", elapsedMillis=" + this.elapsedMillis + ')';
    }
}
