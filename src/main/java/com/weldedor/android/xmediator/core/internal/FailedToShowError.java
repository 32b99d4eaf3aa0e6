/*
 * A native show failure that carries the adapter's numeric error code and prints as
 * NativeShowError.FailedToShow(adapterCode=...).
 */
package com.weldedor.android.xmediator.core.internal;

public final class FailedToShowError extends NativeShowError {
    /**
     * Boxed Integer, so null is accepted and printed as is.
     */
    public final Integer adapterCode;

    public FailedToShowError(Integer num) {
        this.adapterCode = num;
    }

    @Override
    public final String toString() {
        return com.applovin.impl.a9_2.r(new StringBuilder("NativeShowError.FailedToShow(adapterCode="), this.adapterCode, ')');
    }
}
