/*
 * Value pair of consume and empty attempt counts, with equals comparing both fields.
 */
package com.weldedor.android.xmediator.core.internal;

public final class ShowDemandMetrics {
    public final long consumeAttempts;
    public final long emptyAttempts;

    public ShowDemandMetrics(long consumeAttempts, long emptyAttempts) {
        this.consumeAttempts = consumeAttempts;
        this.emptyAttempts = emptyAttempts;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ShowDemandMetrics)) {
            return false;
        }
        ShowDemandMetrics showDemandMetrics = (ShowDemandMetrics) obj;
        return this.consumeAttempts == showDemandMetrics.consumeAttempts && this.emptyAttempts == showDemandMetrics.emptyAttempts;
    }

    public int hashCode() {
        // Combines the fields as a base-31 hash; for example, 1 and 2 give 1 * 31 + 2 = 33.
        return (Long.hashCode(this.consumeAttempts) * 31) + Long.hashCode(this.emptyAttempts);
    }

    public String toString() {
        return StringFormatUtils.appendLongAndChar(new StringBuilder("ShowDemandMetrics(consumeAttempts=").append(this.consumeAttempts).append(", emptyAttempts="), this.emptyAttempts, ')');
    }
}
