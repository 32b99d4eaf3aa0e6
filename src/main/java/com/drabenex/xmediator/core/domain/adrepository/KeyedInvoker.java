/*
 * Defers a message built from a string key and another Function0. Variant chooses among three
 * builders: ObservableAdCache, the ad repository log helpers and the semaphore log helpers.
 */
package com.drabenex.xmediator.core.domain.adrepository;

import com.drabenex.xmediator.core.domain.SemaphoreLogKt;
import com.drabenex.xmediator.core.domain.adrepository.utils.AdRepositoryLogKt;

import kotlin.jvm.functions.Function0;

/**
 * Function0 shared by several lambdas; {@code variant} selects which one runs.
 */
public final class KeyedInvoker implements Function0 {
    public final int variant;
    public final String key;
    /**
     * Handed to the builder as is; this class never calls it.
     */
    public final Function0 function;

    public KeyedInvoker(String key, Function0 function, int variant) {
        this.variant = variant;
        this.key = key;
        this.function = function;
    }

    @Override
    public final Object invoke() {
        int i = this.variant;
        Function0 function0 = this.function;
        String str = this.key;
        switch (i) {
            case 0:
                return ObservableAdCache.chainedMessage(str, function0);
            case 1:
                return AdRepositoryLogKt.withChainedLogMessage(str, function0);
            // Any variant other than 0 or 1, negatives included, uses the correlation-id builder.
            default:
                return SemaphoreLogKt.withChainedCorrIdMessage(str, function0);
        }
    }
}
