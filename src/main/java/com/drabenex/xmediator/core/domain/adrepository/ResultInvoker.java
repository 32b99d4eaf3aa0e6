/*
 * Defers a message about a waterfall Phase, built by WaterfallAdLoader for variant 0 and by
 * WaterfallLoader for every other variant.
 */
package com.drabenex.xmediator.core.domain.adrepository;

import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallLoader;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Phase;

import kotlin.jvm.functions.Function0;

/**
 * Function0 shared by several lambdas; {@code variant} selects which one runs.
 */
public final class ResultInvoker implements Function0 {
    public final int variant;
    /**
     * The same phase reaches either builder unchanged.
     */
    public final Phase phase;

    public ResultInvoker(Phase phase, int variant) {
        this.variant = variant;
        this.phase = phase;
    }

    @Override
    public final Object invoke() {
        int i = this.variant;
        Phase phase = this.phase;
        switch (i) {
            case 0:
                return WaterfallAdLoader.phaseMessage(phase);
            default:
                return WaterfallLoader.phaseMessage(phase);
        }
    }
}
