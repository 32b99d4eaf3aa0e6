/*
 * Produces an AdPlacementProvider description of property1 when invoked. kind 0 gives the
 * greedy-placement description and any other kind gives the another-chance description. The kind
 * is fixed at construction.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class ParameterizedSupplier implements Function0 {
    public final AdProperties property1;
    public final int kind;

    public ParameterizedSupplier(AdProperties property1, int kind) {
        this.kind = kind;
        this.property1 = property1;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return AdPlacementProvider.describeGreedyPlacement(property1);
            default:
                return AdPlacementProvider.describeAnotherChance(property1);
        }
    }
}
