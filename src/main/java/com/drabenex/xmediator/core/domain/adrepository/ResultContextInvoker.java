/*
 * Defers an add or pop message for a WaterfallResult in an ObservableAdCache, picked by the
 * variant given to the constructor.
 */
package com.drabenex.xmediator.core.domain.adrepository;

import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallResult;

import kotlin.jvm.functions.Function0;

/**
 * Function0 shared by several lambdas; {@code variant} selects which one runs.
 */
public final class ResultContextInvoker implements Function0 {
    public final int variant;
    public final WaterfallResult result;
    public final ObservableAdCache cache;

    public ResultContextInvoker(WaterfallResult result, ObservableAdCache cache, int variant) {
        this.variant = variant;
        this.result = result;
        this.cache = cache;
    }

    @Override
    public final Object invoke() {
        int i = this.variant;
        ObservableAdCache observableAdCache = this.cache;
        WaterfallResult waterfallResult = this.result;
        switch (i) {
            case 0:
                // Variant 0 builds the add message and any other value the pop message; both
                // builders take the result before the cache, unlike the popped builder used by
                // HandlerResultInvoker.
                return ObservableAdCache.addMessage(waterfallResult, observableAdCache);
            default:
                return ObservableAdCache.popMessage(waterfallResult, observableAdCache);
        }
    }
}
