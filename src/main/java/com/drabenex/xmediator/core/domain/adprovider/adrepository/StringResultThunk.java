/*
 * Defers a load-failure message built from a string key and a WaterfallError until invoke(). Kind
 * 0 calls AdRepositoryFillerServiceDefault.loadFailureMessage, and any other kind calls
 * AdRepositoryFiller.loadFailureMessage, both with the key first and the error second.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository;

import com.drabenex.xmediator.core.domain.adrepository.AdRepositoryFiller;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError;

import kotlin.jvm.functions.Function0;

public final class StringResultThunk implements Function0 {
    public final String key;
    public final WaterfallError result;
    public final int $kind;

    @Override
    public final Object invoke() {
        int n = this.$kind;
        WaterfallError waterfallError = this.result;
        String key = this.key;
        // Empty case 0 drops to the return after the switch; for example, kind 1 takes default.
        switch (n) {
            default: {
                return AdRepositoryFiller.loadFailureMessage(key, waterfallError);
            }
            case 0: 
        }
        return AdRepositoryFillerServiceDefault.loadFailureMessage(key, waterfallError);
    }

    public StringResultThunk(String key, WaterfallError waterfallError, int n) {
        this.$kind = n;
        this.key = key;
        this.result = waterfallError;
    }
}
