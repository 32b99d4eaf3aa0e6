/*
 * Immutable value object holding three long settings: init timeout, auction timeout and pacing
 * sleep duration. equals, hashCode and toString all use the same three fields, so two instances
 * are equal exactly when all three values match.
 */
package com.weldedor.android.xmediator.core.internal;

public final class InitParams {
    public final long initTimeout;
    public final long auctionTimeout;
    public final long pacingSleepDuration;

    /**
     * The arguments are taken positionally in field order, and no range is checked, so zero or
     * negative values are stored as given.
     */
    public InitParams(long j, long j2, long j3) {
        this.initTimeout = j;
        this.auctionTimeout = j2;
        this.pacingSleepDuration = j3;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InitParams)) {
            return false;
        }
        InitParams initParams = (InitParams) obj;
        // Fields are compared one at a time, and the first mismatch returns false.
        if (this.initTimeout != initParams.initTimeout) {
            return false;
        }
        if (this.auctionTimeout != initParams.auctionTimeout) {
            return false;
        }
        return this.pacingSleepDuration == initParams.pacingSleepDuration;
    }

    @Override
    public final int hashCode() {
        // initTimeout's hash times 31 is folded with auctionTimeout through
        // DurationUtils.calculate using multiplier 31, and pacingSleepDuration's hash is then
        // added.
        return Long.hashCode(this.pacingSleepDuration) + DurationUtils.calculate(this.auctionTimeout, Long.hashCode(this.initTimeout) * 31, 31);
    }

    @Override
    public final String toString() {
        // Produces "InitParams(initTimeout=…, auctionTimeout=…, pacingSleepDuration=" and then
        // passes the last value and ')' to StringFormatUtils.appendLongAndChar.
        StringBuilder append = new StringBuilder("InitParams(initTimeout=").append(this.initTimeout).append(", auctionTimeout=").append(this.auctionTimeout).append(", pacingSleepDuration=");
        return StringFormatUtils.appendLongAndChar(append, this.pacingSleepDuration, ')');
    }
}
