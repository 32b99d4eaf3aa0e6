/*
 * Holds an immutable pair of integer bounds, min and max, compared by value, so two ranges with
 * equal bounds can stand in for each other as map keys or in sets.
 */
package com.drabenex.xmediator.core.domain.adrepository.entities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CacheRange {
    public final int min;
    public final int max;

    public CacheRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CacheRange)) return false;
        CacheRange cache = (CacheRange) obj;
        if (this.min != cache.min) return false;
        if (this.max != cache.max) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the fields as min * 31 + max, so (2, 5) hashes to 67; int overflow wraps
        // silently, which only changes the hash value.
        int result = min;
        result *= 31;
        result += max;
        return result;
    }

    @NotNull
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Cache(");
        sb.append("min=").append(min);
        sb.append(", max=").append(max);
        sb.append(')');
        return sb.toString();
    }
}
