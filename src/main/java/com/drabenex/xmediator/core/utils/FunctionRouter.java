/*
 * On invoke, hands the wrapped `source` function, unevaluated, to one of two message builders
 * chosen by `mode`. Mode 0 uses `LogMessages.build`.
 */
package com.drabenex.xmediator.core.utils;

import com.weldedor.android.xmediator.core.debuggingsuite.utils.UtilsKt;

import kotlin.jvm.functions.Function0;

public final class FunctionRouter implements Function0 {
    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                return LogMessages.build(source);
            // Any mode other than 0, including negative values, falls through to
            // `UtilsKt.buildMessage`.
            default:
                return UtilsKt.buildMessage(source);
        }
    }

    public final Function0 source;

    public final int mode;

    public FunctionRouter(Function0 source, int mode) {
        this.mode = mode;
        this.source = source;
    }
}
