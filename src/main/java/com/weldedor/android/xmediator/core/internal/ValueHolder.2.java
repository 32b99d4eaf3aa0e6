/*
 * Immutable LoadResultSource that returns the InternalLoadResult given at construction.
 */
package com.weldedor.android.xmediator.core.internal;

public final class ValueHolder implements LoadResultSource {
    public final InternalLoadResult value;

    public ValueHolder(InternalLoadResult internalLoadResult) {
        this.value = internalLoadResult;
    }

    @Override 
    public InternalLoadResult getValue() {
        return this.value;
    }
}
