/*
 * Immutable pair of min and max counts with value equality. The constructor stores both ints as
 * given.
 */
package com.weldedor.android.xmediator.core.internal;

public final class CacheRange {
    public final int min;
    public final int max;

    public CacheRange(int i, int i2) {
        this.min = i;
        this.max = i2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CacheRange)) {
            return false;
        }
        CacheRange other = (CacheRange) obj;
        if (this.min != other.min) {
            return false;
        }
        return this.max == other.max;
    }

    @Override
    public final int hashCode() {
        // Combines both fields, so min=1 and max=3 hash to 1*31+3 = 34.
        return (Integer.hashCode(this.min) * 31) + Integer.hashCode(this.max);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Cache(min=");
        sb.append(this.min);
        sb.append(", max=");
        // The builder holds "Cache(min=1, max=" at this point; max and ')' are appended by
        // StringBuilderUtils.appendAndClose.
        return StringBuilderUtils.appendAndClose(sb, this.max, ')');
    }

}
