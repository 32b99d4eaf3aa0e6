/*
 * Result of a waterfall run, exposing its non-null InternalLoadResult outcome.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result;

import org.jetbrains.annotations.NotNull;

public interface WaterfallResult {
    @NotNull
    InternalLoadResult getOutcome();
}
