/*
 * Models retry delay as either an exponential backoff carrying three parameters or a single
 * no-backoff instance. ExponentialBackoff is an immutable value type whose equals, hashCode and
 * toString all depend on initialDelay, multiplier and maxDelay.
 */
package com.drabenex.xmediator.core.domain.core;

import com.drabenex.xmediator.core.domain.adprovider.adrepository.entities.BuilderFormatter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BackoffPolicy {

    public static final class ExponentialBackoff implements BackoffPolicy {
        public final int initialDelay;
        public final float multiplier;
        public final int maxDelay;

        @Override
        public boolean equals(@Nullable Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ExponentialBackoff)) {
                return false;
            }
            ExponentialBackoff exponentialBackoff = (ExponentialBackoff) obj;
            if (this.initialDelay != exponentialBackoff.initialDelay) {
                return false;
            }
            // Float.compare is used instead of != so that two NaN multipliers count as equal and
            // 0.0f differs from -0.0f, which keeps equals consistent with Float.hashCode.
            if (Float.compare(this.multiplier, exponentialBackoff.multiplier) != 0) {
                return false;
            }
            return this.maxDelay == exponentialBackoff.maxDelay;
        }

        @Override
        public int hashCode() {
            // Fields fold left to right with factor 31. For initialDelay 1, multiplier 2.0f and
            // maxDelay 10 the hash is (31 + Float.hashCode(2.0f)) * 31 + 10.
            int result = this.initialDelay * 31;
            int withMultiplier = (Float.hashCode(this.multiplier) + result) * 31;
            return this.maxDelay + withMultiplier;
        }

        @NotNull
        public String toString() {
            // The text starts with Enabled( rather than the class name. maxDelay and the closing
            // parenthesis are handed to BuilderFormatter.appendLastField to finish it.
            return BuilderFormatter.appendLastField(new StringBuilder("Enabled(initialDelay=").append(this.initialDelay).append(", multiplier=").append(this.multiplier).append(", maxDelay="), this.maxDelay, ')');
        }

        public ExponentialBackoff(int initialDelay, float multiplier, int maxDelay) {
            this.initialDelay = initialDelay;
            this.multiplier = multiplier;
            this.maxDelay = maxDelay;
        }
    }

    /**
     * Single shared instance for the no-backoff case. It declares no equals, so comparison is by
     * identity.
     */
    public static final class NoBackoff implements BackoffPolicy {
        @NotNull public static final NoBackoff INSTANCE = new NoBackoff();
    }
}
