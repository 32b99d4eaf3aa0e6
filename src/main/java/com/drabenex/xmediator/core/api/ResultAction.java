/*
 * Delays producing a message about an InternalLoadResult until invoke is called. Actions 0 and 1
 * use Banner's refresh and loaded messages. Actions 2 and 3 use WaterfallAdProvider's matched and
 * unmatched-postbid messages. Any other action uses WaterfallLoader's matched-postbid message. The
 * result captured at construction is used on every call.
 */
package com.drabenex.xmediator.core.api;

import com.drabenex.xmediator.core.domain.adprovider.waterfall.WaterfallAdProvider;
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallLoader;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult;

import kotlin.jvm.functions.Function0;

public final class ResultAction implements Function0 {
    public final int action;
    public final InternalLoadResult result;

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                return Banner.refreshLogMessage(this.result);
            case 1:
                return Banner.loadedLogMessage(this.result);
            case 2:
                return WaterfallAdProvider.matchedResultMessage(this.result);
            case 3:

                return WaterfallAdProvider.unmatchedPostbidResultMessage(this.result);
            default:
                return WaterfallLoader.matchedPostbidMessage(this.result);
        }
    }

    /**
     * Takes the result before the action selector, the reverse of the field order.
     */
    public ResultAction(InternalLoadResult result, int action) {
        this.action = action;
        this.result = result;

    }
}
