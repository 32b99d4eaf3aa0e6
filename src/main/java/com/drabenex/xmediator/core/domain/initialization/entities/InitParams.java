/*
 * Holds three long timing values, for initialization, auction and pacing, as an immutable value
 * type. Its equals, hashCode and toString all cover the same three fields.
 */
package com.drabenex.xmediator.core.domain.initialization.entities;

import com.drabenex.xmediator.core.domain.banner.LongHashing;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class InitParams {
    public final long auctionTimeout;
    public final long initTimeout;
    public final long pacingSleepDuration;

    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InitParams)) {
            return false;
        }
        InitParams initParams = (InitParams) obj;
        // The longs are compared with == in the order initTimeout, auctionTimeout,
        // pacingSleepDuration, returning at the first mismatch.
        if (this.initTimeout != initParams.initTimeout) {
            return false;
        }
        if (this.auctionTimeout != initParams.auctionTimeout) {
            return false;
        }
        return this.pacingSleepDuration == initParams.pacingSleepDuration;
    }

    public final int hashCode() {
        // (int)(value ^ (value >>> 32)) folds a long the same way Long.hashCode does. For example,
        // 0x100000001 folds to 0.
        long initTimeout = this.initTimeout;
        // LongHashing.combineHash receives auctionTimeout, the folded initTimeout times 31, and
        // the factor 31. The folded pacingSleepDuration is then added to its result.
        int hash = LongHashing.combineHash(this.auctionTimeout, ((int) (initTimeout ^ (initTimeout >>> 32))) * 31, 31);
        long pacingSleepDuration = this.pacingSleepDuration;
        return ((int) (pacingSleepDuration ^ (pacingSleepDuration >>> 32))) + hash;
    }

    @NotNull
    public final String toString() {
        // Fields are listed in constructor order, for example InitParams(initTimeout=5,
        // auctionTimeout=2, pacingSleepDuration=0).
        StringBuilder sb = new StringBuilder("InitParams(initTimeout=");
        sb.append(this.initTimeout).append(", auctionTimeout=").append(this.auctionTimeout).append(", pacingSleepDuration=");
        return sb.append(this.pacingSleepDuration).append(')').toString();
    }

    /**
     * The constructor takes initTimeout, auctionTimeout, pacingSleepDuration, an order that
     * differs from the field declarations. Callers passing positional arguments must follow this
     * order.
     */
    public InitParams(long initTimeout, long auctionTimeout, long pacingSleepDuration) {
        this.initTimeout = initTimeout;
        this.auctionTimeout = auctionTimeout;
        this.pacingSleepDuration = pacingSleepDuration;
    }
}
