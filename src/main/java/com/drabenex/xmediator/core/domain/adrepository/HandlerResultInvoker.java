/*
 * Defers an added or popped message about a WaterfallResult and its ObservableAdCache; the order
 * of the two constructor arguments alone sets variant.
 */
package com.drabenex.xmediator.core.domain.adrepository;

import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallResult;

import kotlin.jvm.functions.Function0;

/**
 * Function0 shared by several lambdas; {@code variant} selects which one runs.
 */
public final class HandlerResultInvoker implements Function0 {
    public final int variant;
    public final ObservableAdCache cache;
    public final WaterfallResult result;

    /**
     * Cache first gives variant 1, which builds the popped message with arguments passed in cache,
     * result order.
     */
    public HandlerResultInvoker(ObservableAdCache cache, WaterfallResult result) {
        this.variant = 1;
        this.cache = cache;
        this.result = result;
    }

    /**
     * Result first gives variant 0, which builds the added message with arguments passed in
     * result, cache order.
     */
    public HandlerResultInvoker(WaterfallResult result, ObservableAdCache cache) {
        this.variant = 0;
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
                return ObservableAdCache.addedMessage(waterfallResult, observableAdCache);
            default:
                return ObservableAdCache.poppedMessage(observableAdCache, waterfallResult);
        }
    }
}
