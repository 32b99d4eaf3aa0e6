/*
 * Defers a postbid message about an InternalLoadResult until invoke(). Kind 0 calls
 * WaterfallLoader.matchedPostbidResultMessage, kind 1 calls
 * WaterfallAdLoader.matchedWithPostbidResultMessage, and any other kind calls
 * WaterfallAdLoader.unmatchedPostbidMessage.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall;

import com.drabenex.xmediator.core.domain.adrepository.WaterfallAdLoader;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult;

import kotlin.jvm.functions.Function0;

public final class WaterfallThunkA
implements Function0 {
    public final InternalLoadResult entity;
    public final int $kind;

    @Override
    public final Object invoke() {
        int n = this.$kind;
        InternalLoadResult internalLoadResult = this.entity;
        // Only 0 reaches the return below the switch; kind 2, for example, selects the unmatched
        // message.
        switch (n) {
            default: {
                return WaterfallAdLoader.unmatchedPostbidMessage(internalLoadResult);
            }
            case 1: {
                return WaterfallAdLoader.matchedWithPostbidResultMessage(internalLoadResult);
            }
            case 0: 
        }
        return WaterfallLoader.matchedPostbidResultMessage(internalLoadResult);
    }

    public WaterfallThunkA(InternalLoadResult internalLoadResult, int n) {
        this.$kind = n;
        this.entity = internalLoadResult;
    }
}
