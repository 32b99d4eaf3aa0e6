/*
 * Value holder for a single ad count. Equality, hash and text form all depend only on adCount, so
 * two instances with the same count compare equal and hash alike.
 */
package com.weldedor.android.xmediator.core.internal;

public final class CacheStats {
    public final int adCount;

    public CacheStats(int i) {
        this.adCount = i;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Any other type, including null, falls through to false.
        if (obj instanceof CacheStats) {
            return this.adCount == ((CacheStats) obj).adCount;
        }
        return false;
    }

    public final int hashCode() {
        return Integer.hashCode(this.adCount);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("CacheStats(adCount=");
        return StringBuilderHelper.appendChar(sb, this.adCount, ')');
    }
}
