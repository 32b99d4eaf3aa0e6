/*
 * Defers a message about a single waterfall result item, built by ObservableAdCache for variant 0
 * or by CampaignFileUtils for any other variant.
 */
package com.drabenex.xmediator.core.domain.adrepository;

import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallResult;

import kotlin.jvm.functions.Function0;

/**
 * Function0 shared by several lambdas; {@code variant} selects which one runs.
 */
public final class ItemInvoker implements Function0 {
    public final int variant;
    /**
     * The same item goes to whichever builder the variant picks and is never changed here.
     */
    public final WaterfallResult.ResultItem item;

    public ItemInvoker(WaterfallResult.ResultItem item, int variant) {
        this.variant = variant;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        int i = this.variant;
        WaterfallResult.ResultItem resultItem = this.item;
        switch (i) {
            case 0:
                return ObservableAdCache.itemMessage(resultItem);
            default:
                return CampaignFileUtils.cachedCampaignMessage(resultItem);
        }
    }
}
