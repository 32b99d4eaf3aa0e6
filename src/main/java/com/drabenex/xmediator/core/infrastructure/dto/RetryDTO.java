/*
 * Gson-mapped retry settings: initial delay, limit and base. toRetryPolicy() converts them to a
 * Retry, and equality, hashing and text depend on all three.
 */
package com.drabenex.xmediator.core.infrastructure.dto;

import com.google.gson.annotations.SerializedName;

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.BuilderFormatter;
import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.Retry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RetryDTO {

    /**
     * All three fields are primitives, so keys missing from the JSON leave 0.
     */
    @SerializedName("initial_delay_millis")
    private long initialDelayMillis;

    @SerializedName("limit")
    private int limit;

    @SerializedName("base")
    private int base;

    @NotNull
    public final Retry toRetryPolicy() {
        // Arguments follow the field order of initial delay, limit, then base, and Retry's
        // constructor must accept them in that order.
        return new Retry(this.initialDelayMillis, this.limit, this.base);
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RetryDTO)) {
            return false;
        }
        RetryDTO other = (RetryDTO) obj;
        if (this.initialDelayMillis != other.initialDelayMillis) {
            return false;
        }
        if (this.limit != other.limit) {
            return false;
        }
        if (this.base == other.base) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long initialDelayMillis = this.initialDelayMillis;
        // Hash is (fold(initialDelayMillis) * 31 + limit) * 31 + base, where fold mixes the high
        // and low 32 bits; for example, 100, 3 and 2 give (100*31+3)*31+2 = 96195.
        int result = (this.limit + (int) (initialDelayMillis ^ initialDelayMillis >>> 32) * 31) * 31;
        return this.base + result;
    }

    @Override
    @NotNull
    public final String toString() {
        return BuilderFormatter.appendLastField(new StringBuilder("RetryDTO(initialDelayMillis=").append(this.initialDelayMillis)
                .append(", limit=").append(this.limit).append(", base="), this.base, ')');
    }
}
