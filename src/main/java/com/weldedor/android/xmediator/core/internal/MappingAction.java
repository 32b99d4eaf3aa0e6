/*
 * One-argument function bound to a MappingSource: invoke casts its argument to a TimestampHolder
 * and hands both to ResultProcessor.process for kind 0, or to MappingSource.apply for any other
 * kind.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.functions.Function1;

public final class MappingAction implements Function1 {
    public final int kind;
    public final MappingSource source;

    public MappingAction(MappingSource source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // An argument of another type fails here with a ClassCastException.
                return ResultProcessor.process(this.source, (Timestamps.TimestampHolder) obj);
            default:
                return MappingSource.apply(this.source, (Timestamps.TimestampHolder) obj);
        }
    }
}
