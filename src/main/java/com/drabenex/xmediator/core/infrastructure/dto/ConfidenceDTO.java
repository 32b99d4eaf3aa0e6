/*
 * Immutable Gson-mapped pair of a timeout and a threshold, compared, hashed and printed field by
 * field.
 */
package com.drabenex.xmediator.core.infrastructure.dto;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConfidenceDTO {

    @SerializedName("timeout")
    private final long timeout;

    @SerializedName("threshold")
    private final long threshold;

    public ConfidenceDTO(long timeout, long threshold) {
        this.timeout = timeout;
        this.threshold = threshold;
    }

    public final long getThreshold() {
        return this.threshold;
    }

    public final long getTimeout() {
        return this.timeout;
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConfidenceDTO)) {
            return false;
        }
        ConfidenceDTO other = (ConfidenceDTO) obj;
        // Both fields must match for equality; timeout is checked first and returns early on a
        // mismatch.
        if (this.timeout != other.timeout) {
            return false;
        }
        if (this.threshold == other.threshold) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        long timeout = this.timeout;
        long threshold = this.threshold;
        // Each long is folded to an int as Long.hashCode does and then combined as timeoutHash *
        // 31 + thresholdHash; for example, timeout 2 and threshold 3 give 2*31+3 = 65.
        return (((int) ((timeout >>> 32) ^ timeout)) * 31) + ((int) ((threshold >>> 32) ^ threshold));
    }

    @Override
    @NotNull
    public final String toString() {
        // Produces text such as ConfidenceDTO(timeout=2, threshold=3).
        return new StringBuilder("ConfidenceDTO(timeout=").append(this.timeout)
                .append(", threshold=").append(this.threshold).append(')').toString();
    }
}
