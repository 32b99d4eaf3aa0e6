/*
 * Bundles a key and a message supplier and, on invoke, forwards both to a static function chosen
 * by variant. Variant 0 uses AdProviderLog.chainMessage, and every other value uses
 * SemaphoreLogKt.appendTrace.
 */
package com.drabenex.xmediator.core.domain.adprovider;

import kotlin.jvm.functions.Function0;

public final class KeyedCall implements Function0 {
    public final Function0 supplier;
    public final String key;
    public final int variant;

    public KeyedCall(String key, Function0 supplier, int variant) {
        this.variant = variant;
        this.key = key;
        this.supplier = supplier;
    }

    @Override
    public final Object invoke() {
        // The supplier is passed on without being called, so any work it does happens only if the
        // chosen function invokes it.
        switch (this.variant) {
            case 0:
                return AdProviderLog.chainMessage(this.key, this.supplier);
            default:
                return com.drabenex.xmediator.core.domain.SemaphoreLogKt.appendTrace(this.key, this.supplier);
        }
    }
}
