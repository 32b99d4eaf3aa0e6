/*
 * Immutable value holder for a delay in milliseconds, a limit and a base, with field-by-field
 * equality, a matching hash and a readable toString. The no-argument constructor supplies 10000, 6
 * and 2, which print as "Retry(initialDelayMillis=10000, limit=6, base=2)".
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository.entities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Retry {
    public final long initialDelayMillis;
    public final int limit;
    public final int base;

    @Override
    @NotNull
    public String toString() {
        return BuilderFormatter.appendLastField(new StringBuilder().append("Retry(initialDelayMillis=").append(this.initialDelayMillis).append(", limit=").append(this.limit).append(", base="), this.base, ')');
    }

    @Override
    public int hashCode() {
        // Folds the long into an int by XORing its high and low halves, then mixes in limit and
        // base with factor 31. For the defaults: 10000*31=310000, then (6+310000)*31=9610186, then
        // adding 2 gives 9610188.
        int result = (int)(this.initialDelayMillis ^ this.initialDelayMillis >>> 32) * 31;
        result = (this.limit + result) * 31;
        return this.base + result;
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Retry)) {
            return false;
        }
        Retry retry = (Retry)object;
        if (this.initialDelayMillis != retry.initialDelayMillis) {
            return false;
        }
        if (this.limit != retry.limit) {
            return false;
        }
        return this.base == retry.base;
    }

    public Retry() {
        this(10000L, 6, 2);
    }

    /**
     * Values are stored without checks, so zero or negative numbers are kept.
     */
    public Retry(long initialDelayMillis, int limit, int base) {
        this.initialDelayMillis = initialDelayMillis;
        this.limit = limit;
        this.base = base;
    }
}
