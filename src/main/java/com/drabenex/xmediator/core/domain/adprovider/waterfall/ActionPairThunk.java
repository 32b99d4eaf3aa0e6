/*
 * Defers a log message built from two WaterfallInstanceResolutionInfo values until invoke(), with
 * the kind choosing the builder. Kind 0 uses WaterfallInstanceState.findLogMessage, kind 1 uses
 * AdRepoResolverHelper.buildFindLogMessage, and any other value uses
 * WaterfallResolver2.describeCacheLookup.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall;

import com.drabenex.xmediator.core.domain.adrepository.AdRepoResolverHelper;
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallInstanceResolutionInfo;
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallResolver2;

import kotlin.jvm.functions.Function0;

public final class ActionPairThunk
implements Function0 {
    public final WaterfallInstanceResolutionInfo first;
    public final WaterfallInstanceResolutionInfo second;
    public final int $kind;

    @Override
    public final Object invoke() {
        int n = this.$kind;
        WaterfallInstanceResolutionInfo second = this.second;
        WaterfallInstanceResolutionInfo first = this.first;
        // Every branch passes first then second in constructor order, so swapping the constructor
        // arguments swaps them in the message. Case 0 falls out of the switch; kind 2, for
        // example, reaches default.
        switch (n) {
            default: {
                return WaterfallResolver2.describeCacheLookup(first, second);
            }
            case 1: {
                return AdRepoResolverHelper.buildFindLogMessage(first, second);
            }
            case 0: 
        }
        return WaterfallInstanceState.findLogMessage(first, second);
    }

    public ActionPairThunk(WaterfallInstanceResolutionInfo first, WaterfallInstanceResolutionInfo second, int n) {
        this.$kind = n;
        this.first = first;
        this.second = second;
    }
}
