/*
 * Defers a message built from a name and a double until invoke(). Kind 0 goes to
 * UserPropertiesService and any other kind goes to PurchasesRepository, and both receive the name
 * and the value in that order.
 */
package com.drabenex.xmediator.core.api;

import com.weldedor.android.xmediator.core.internal.PurchasesRepository;

import kotlin.jvm.functions.Function0;

public final class DoubleCallThunk implements Function0 {
    // selects which body invoke() runs
    public final int kind;
    public final String name;
    public final double value;

    /**
     * The constructor takes kind between name and value, unlike the field order, so the argument
     * position matters when creating one.
     */
    public DoubleCallThunk(String name, int kind, double value) {
        this.kind = kind;
        this.name = name;
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return UserPropertiesService.doublePropertyMessage(this.name, this.value);
            default:
                return PurchasesRepository.amountMessage(this.name, this.value);
        }
    }
}
