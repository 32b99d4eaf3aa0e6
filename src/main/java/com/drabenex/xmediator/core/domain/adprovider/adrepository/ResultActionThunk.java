/*
 * Packages a target object, a WaterfallResult and a flag so that a log message is produced only
 * when invoke() runs. Each constructor fixes the kind together with the matching target type,
 * which keeps the cast in invoke() consistent with what was stored. The two constructors take
 * result and flag in different orders, and invoke() passes them on in those same per-target
 * orders.
 */
package com.drabenex.xmediator.core.domain.adprovider.adrepository;

import com.drabenex.xmediator.core.domain.adrepository.AdRepoResolverHelper;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallResult;

import kotlin.jvm.functions.Function0;

public final class ResultActionThunk
implements Function0 {
    /**
     * Typed as Object because it holds either kind of target; only invoke() casts it back.
     */
    public final Object target;
    public final WaterfallResult result;
    public final boolean flag;
    // 0 delegates to AdCacheWriter, 1 to AdRepoResolverHelper.
    public final int $kind;

    public ResultActionThunk(AdRepoResolverHelper adRepoResolverHelper, boolean flag, WaterfallResult result) {
        this.$kind = 1;
        this.target = adRepoResolverHelper;
        this.flag = flag;
        this.result = result;
    }

    public ResultActionThunk(AdCacheWriter adCacheWriter, WaterfallResult result, boolean flag) {
        this.$kind = 0;
        this.target = adCacheWriter;
        this.result = result;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        int n = this.$kind;
        boolean flag = this.flag;
        WaterfallResult result = this.result;
        Object target = this.target;
        // The constructors are the only place the kind is set, so here it is only 0 or 1. The
        // default branch is therefore reached only for the AdRepoResolverHelper constructor's
        // value of 1.
        switch (n) {
            default: {
                return AdRepoResolverHelper.logSoftTimeoutAdded((AdRepoResolverHelper)target, flag, result);
            }
            case 0: 
        }
        return AdCacheWriter.buildLogMessage((AdCacheWriter)target, result, flag);
    }
}
