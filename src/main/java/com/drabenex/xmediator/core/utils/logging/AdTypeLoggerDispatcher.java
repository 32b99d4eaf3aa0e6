/*
 * On each invoke, hands the stored function unchanged to one of two logger methods and returns
 * that method's result.
 */
package com.drabenex.xmediator.core.utils.logging;

import kotlin.jvm.functions.Function0;

public final class AdTypeLoggerDispatcher implements Function0 {
    public final int i;
    public final AdTypeLogger logger;
    public final Function0 function;

    public AdTypeLoggerDispatcher(AdTypeLogger adTypeLogger, Function0 function, int i) {
        this.i = i;
        this.logger = adTypeLogger;
        this.function = function;
    }

    @Override
    public final Object invoke() {
        // Only 0 selects formatWithIds; any other i, such as 1 or -3, selects formatWithIdsThird.
        switch (i) {
            case 0:
                return logger.formatWithIds(function);
            default:
                return logger.formatWithIdsThird(function);
        }
    }
}
