/*
 * Produces a NativeShowListener description for its listener when invoked. kind 0 gives the click
 * description and any other kind gives the network impression description. The kind is fixed at
 * construction.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class WrappedSupplier implements Function0 {
    public final NativeShowListener listener;
    public final int kind;

    public WrappedSupplier(NativeShowListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return NativeShowListener.describeClick(listener);
            default:
                return NativeShowListener.describeNetworkImpression(listener);
        }
    }
}
