/*
 * Defers an info or debug message for a WaterfallInstanceResolverAdRepo, passing the repository
 * and a captured Function0 to the builder that variant selects.
 */
package com.drabenex.xmediator.core.domain.adrepository;

import kotlin.jvm.functions.Function0;

/**
 * Function0 shared by several lambdas; {@code variant} selects which one runs.
 */
public final class RepositoryInvoker implements Function0 {
    public final int variant;
    public final WaterfallInstanceResolverAdRepo repository;
    /**
     * Handed to the builder without being invoked here.
     */
    public final Function0 function;

    public RepositoryInvoker(WaterfallInstanceResolverAdRepo repository, Function0 function, int variant) {
        this.variant = variant;
        this.repository = repository;
        this.function = function;
    }

    @Override
    public final Object invoke() {
        int i = this.variant;
        Function0 function0 = this.function;
        WaterfallInstanceResolverAdRepo waterfallInstanceResolverAdRepo = this.repository;
        switch (i) {
            case 0:
                // Only variant 0 gives the info message; every other value, not just 1, gives the
                // debug message.
                return WaterfallInstanceResolverAdRepo.infoMessage(waterfallInstanceResolverAdRepo, function0);
            default:
                return WaterfallInstanceResolverAdRepo.debugMessage(waterfallInstanceResolverAdRepo, function0);
        }
    }
}
