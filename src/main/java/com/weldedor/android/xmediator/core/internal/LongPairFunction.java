/*
 * Carries two long values and an index into a deferred call that builds a report-range message.
 * Index 0 uses the message builder in PurchasesRepository and any other index the one in
 * PurchaseReporter; both receive substateTtl first and ttl second.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

public final class LongPairFunction implements Function0 {
    public final int index;
    public final long substateTtl;
    public final long ttl;

    public LongPairFunction(long substateTtl, long ttl, int index) {
        this.index = index;
        this.substateTtl = substateTtl;
        this.ttl = ttl;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return PurchasesRepository.reportRangeMessage(this.substateTtl, this.ttl);
            default:
                return PurchaseReporter.reportRangeMessage(this.substateTtl, this.ttl);
        }
    }
}
