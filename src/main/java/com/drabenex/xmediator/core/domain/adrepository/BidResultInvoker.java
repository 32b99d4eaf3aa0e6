/*
 * Defers building a message about a successful waterfall load until invoke runs, choosing the
 * builder by variant.
 */
package com.drabenex.xmediator.core.domain.adrepository;

import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallResolver;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome;

import kotlin.jvm.functions.Function0;

/**
 * Function0 shared by several lambdas; {@code variant} selects which one runs.
 */
public final class BidResultInvoker implements Function0 {
    /**
     * Set once at construction and never range-checked here.
     */
    public final int variant;
    public final LoadOutcome.WaterfallSuccess success;

    public BidResultInvoker(LoadOutcome.WaterfallSuccess success, int variant) {
        this.variant = variant;
        this.success = success;
    }

    @Override
    public final Object invoke() {
        int i = this.variant;
        LoadOutcome.WaterfallSuccess waterfallSuccess = this.success;
        // Variant 0 takes the ad repository's success message; any other value, not only 1, takes
        // the resolver's valid-result message.
        switch (i) {
            case 0:
                return WaterfallInstanceResolverAdRepo.successMessage(waterfallSuccess);
            default:
                return WaterfallResolver.validResultMessage(waterfallSuccess);
        }
    }
}
