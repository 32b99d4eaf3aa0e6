/*
 * Gson-mapped exponential backoff settings: initial delay, multiplier and max delay.
 * toRetryLoadConfiguration() converts them to BackoffPolicy.ExponentialBackoff, and equality,
 * hashing and text depend on all three.
 */
package com.drabenex.xmediator.core.infrastructure.dto;

import com.google.gson.annotations.SerializedName;

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.BuilderFormatter;
import com.drabenex.xmediator.core.domain.core.BackoffPolicy;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RetryLoadConfigurationDTO {

    /**
     * All fields are primitives, so keys missing from the JSON leave 0 or 0.0f, and those zeros
     * are passed into the backoff policy unchanged.
     */
    @SerializedName("initial_delay")
    private int initialDelay;

    @SerializedName("multiplier")
    private float multiplier;

    @SerializedName("max_delay")
    private int maxDelay;

    @NotNull
    public final BackoffPolicy.ExponentialBackoff toRetryLoadConfiguration() {
        return new BackoffPolicy.ExponentialBackoff(this.initialDelay, this.multiplier, this.maxDelay);
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RetryLoadConfigurationDTO)) {
            return false;
        }
        RetryLoadConfigurationDTO other = (RetryLoadConfigurationDTO) obj;
        if (this.initialDelay != other.initialDelay) {
            return false;
        }
        // Float.compare rather than != makes NaN equal to NaN and keeps 0.0f apart from -0.0f,
        // which keeps equals consistent with Float.hashCode.
        if (Float.compare(this.multiplier, other.multiplier) != 0) {
            return false;
        }
        if (this.maxDelay == other.maxDelay) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int result = this.initialDelay * 31;
        // Hash is (initialDelay*31 + Float.hashCode(multiplier))*31 + maxDelay, and Float.hashCode
        // uses the float's bit pattern; for example, a multiplier of 2.0f contributes 1073741824.
        int withMultiplier = (Float.hashCode(this.multiplier) + result) * 31;
        return this.maxDelay + withMultiplier;
    }

    @Override
    @NotNull
    public final String toString() {
        return BuilderFormatter.appendLastField(new StringBuilder("RetryLoadConfigurationDTO(initialDelay=").append(this.initialDelay)
                .append(", multiplier=").append(this.multiplier).append(", maxDelay="), this.maxDelay, ')');
    }
}
