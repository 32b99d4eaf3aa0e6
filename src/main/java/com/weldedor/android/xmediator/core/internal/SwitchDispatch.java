/*
 * Supplier that reads a TimestampHolder through one helper chosen by index.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function0;

import timing.TimestampHolder;

public final class SwitchDispatch implements Function0 {

    public final int index;

    public final TimestampHolder holder;

    public SwitchDispatch(TimestampHolder timestampHolder, int i) {
        this.index = i;
        this.holder = timestampHolder;
    }

    @Override
    public final Object invoke() {
        // 0 reads, 1 provides, 2 provides the latest, and any other index loads.
        switch (this.index) {
            case 0:
                return HolderValueReader.read(this.holder);
            case 1:
                return HolderValueProvider.provide(this.holder);
            case 2:
                return HolderValueProvider.provideLatest(this.holder);
            default:
                return HolderValueLoader.load(this.holder);
        }
    }
}
