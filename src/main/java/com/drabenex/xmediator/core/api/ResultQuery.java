/*
 * Delays producing a message about an InternalLoadResult until invoke is called. Query 0 uses
 * Banner.loadedResultLogMessage and 1 uses WaterfallAdLoader's matched-with-postbid message. Query
 * 2 uses WaterfallLoader's unmatched-postbid message, and any other value uses its matched-postbid
 * result message.
 */
package com.drabenex.xmediator.core.api;

import com.drabenex.xmediator.core.domain.adrepository.WaterfallAdLoader;
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallLoader;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult;

import kotlin.jvm.functions.Function0;

public final class ResultQuery implements Function0 {
    public final int query;
    public final InternalLoadResult result;

    @Override
    public final Object invoke() {
        switch (this.query) {
            case 0:
                return Banner.loadedResultLogMessage(this.result);
            case 1:
                return WaterfallAdLoader.matchedWithPostbidResultLogMessage(this.result);
            case 2:
                return WaterfallLoader.unmatchedPostbidMessage(this.result);
            // Example: query 3 and query 9 both land here.
            default:
                return WaterfallLoader.matchedPostbidResultMessage(this.result);
        }
    }

    public ResultQuery(InternalLoadResult result, int query) {
        this.query = query;
        this.result = result;
    }
}
