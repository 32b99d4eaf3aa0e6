/*
 * Holds one load result and a case number so that a message about that result is built only when
 * invoke() runs. Kinds 0 to 2 call Banner's three load-result message builders, and kinds 3, 4 and
 * every other value call PostbidWaterfallRunner's three builders.
 */
package com.drabenex.xmediator.core.api;

import com.weldedor.android.xmediator.core.internal.InternalLoadResult;
import com.weldedor.android.xmediator.core.internal.PostbidWaterfallRunner;

import kotlin.jvm.functions.Function0;

public final class DeferredCallThunk implements Function0 {
    // selects which body invoke() runs
    public final int kind;
    /**
     * Passed unchanged to the builder chosen by kind; this class never reads its contents.
     */
    public final InternalLoadResult result;

    public DeferredCallThunk(InternalLoadResult result, int kind) {
        this.kind = kind;
        this.result = result;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Banner.loadResultMessage(this.result);
            case 1:
                return Banner.loadResultDetailMessage(this.result);
            case 2:
                return Banner.loadResultSummaryMessage(this.result);
            case 3:
                return PostbidWaterfallRunner.resultMessage(this.result);
            case 4:
                return PostbidWaterfallRunner.resultDetailMessage(this.result);
            default:
                return PostbidWaterfallRunner.resultSummaryMessage(this.result);
        }
    }
}
