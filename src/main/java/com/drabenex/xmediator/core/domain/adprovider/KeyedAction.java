/*
 * Bundles a key and a message supplier and, on invoke, passes both unchanged to one of three
 * static formatting functions chosen by variant. The supplier is not called here, only handed on.
 */
package com.drabenex.xmediator.core.domain.adprovider;

import com.drabenex.xmediator.core.domain.adrepository.ObservableAdCache;
import com.drabenex.xmediator.core.domain.adrepository.utils.AdRepositoryLogKt;

import kotlin.jvm.functions.Function0;

public final class KeyedAction implements Function0 {
    public final Function0 supplier;
    public final String key;
    public final int variant;

    public KeyedAction(String key, Function0 supplier, int variant) {
        this.variant = variant;
        this.key = key;
        this.supplier = supplier;
    }

    @Override
    public final Object invoke() {
        // Variant 0 selects AdProviderLog.chainMessageCopy and 1 selects
        // ObservableAdCache.formatLogLine; any other value, for example 2 or -1, selects
        // AdRepositoryLogKt.chainMessageAlt.
        switch (this.variant) {
            case 0:
                return AdProviderLog.chainMessageCopy(this.key, this.supplier);
            case 1:
                return ObservableAdCache.formatLogLine(this.key, this.supplier);
            default:
                return AdRepositoryLogKt.chainMessageAlt(this.key, this.supplier);
        }
    }
}
