/*
 * Defers a failure description for a LoadOutcome.AdapterFailureResult until invoke(). Kind 0 calls
 * WaterfallInstanceResolver.describeFailure, and any other kind calls
 * WaterfallInstanceResolverAdRepo.describeFailure.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall;

import com.drabenex.xmediator.core.domain.adrepository.WaterfallInstanceResolverAdRepo;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadOutcome;

import kotlin.jvm.functions.Function0;

public final class ResultThunk
implements Function0 {
    public final LoadOutcome.AdapterFailureResult entity;
    public final int $kind;

    @Override
    public final Object invoke() {
        int n = this.$kind;
        LoadOutcome.AdapterFailureResult adapterFailureResult = this.entity;
        // The empty case 0 leaves the switch to reach the final return; kind 1, for example, takes
        // default.
        switch (n) {
            default: {
                return WaterfallInstanceResolverAdRepo.describeFailure(adapterFailureResult);
            }
            case 0: 
        }
        return WaterfallInstanceResolver.describeFailure(adapterFailureResult);
    }

    public ResultThunk(LoadOutcome.AdapterFailureResult adapterFailureResult, int n) {
        this.$kind = n;
        this.entity = adapterFailureResult;
    }
}
