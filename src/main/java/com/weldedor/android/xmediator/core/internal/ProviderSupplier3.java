/*
 * Calls one of three methods with the LoadFailure, chosen by kind, and returns its result. kind 0
 * calls AdapterDestroyer.destroy, kind 1 calls AdapterDestroyer.destroyOnError, and any other kind
 * calls AdWaterfallController.buildFailureLog.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class ProviderSupplier3 implements Function0 {
    public final LoadFailure property1;
    public final int kind;

    public ProviderSupplier3(LoadFailure property1, int kind) {
        this.kind = kind;
        this.property1 = property1;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return AdapterDestroyer.destroy(property1);
            case 1:
                return AdapterDestroyer.destroyOnError(property1);
            default:
                return AdWaterfallController.buildFailureLog(property1);
        }
    }
}
