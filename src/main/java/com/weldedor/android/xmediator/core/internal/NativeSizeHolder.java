/*
 * Wraps a Native.Size as an ad spot type with value equality. Two holders are equal when their
 * sizes are the same reference, and hashCode uses the size's own hash.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.Native;

public final class NativeSizeHolder extends AdSpotType {

    public final Native.Size size;

    public NativeSizeHolder(Native.Size size) {
        super();
        this.size = size;
    }

    @Override
    public final boolean equals(Object p) {
        if (this == p) return true;
        if (!(p instanceof NativeSizeHolder)) return false;
        return this.size == ((NativeSizeHolder) p).size;
    }

    @Override
    public final int hashCode() {
        return this.size.hashCode();
    }
}
