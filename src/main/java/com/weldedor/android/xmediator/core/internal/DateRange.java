/*
 * Describes a DateFilter bounded by start and end long values. Equality, hashing and text are all
 * derived from both fields. hashCode is 31*hash(start)+hash(end), so order matters: (1, 2) gives
 * 33 while (2, 1) gives 63.
 */
package com.weldedor.android.xmediator.core.internal;

public final class DateRange extends DateFilter {
    public final long startDate;
    public final long endDate;

    public DateRange(long startDate, long endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DateRange)) return false;
        
        DateRange that = (DateRange) other;
        return startDate == that.startDate && endDate == that.endDate;
    }

    @Override
    public int hashCode() {
        return (Long.hashCode(startDate) * 31) + Long.hashCode(endDate);
    }

    @Override
    public String toString() {
        return "DateRange(startDate=" + startDate + ", endDate=" + endDate + ')';
    }
}
