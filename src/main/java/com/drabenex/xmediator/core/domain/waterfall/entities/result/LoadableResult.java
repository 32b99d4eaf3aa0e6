/*
 * Waterfall result holding a Loadable and a fallback Loadable, both non-null; setLoadable replaces
 * the Loadable together with its InternalLoadResult.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result;

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;

import org.jetbrains.annotations.NotNull;

public interface LoadableResult extends WaterfallResult {
    @NotNull
    Loadable getFallbackLoadable();

    @NotNull
    Loadable getLoadable();

    void setLoadable(@NotNull Loadable loadable, @NotNull InternalLoadResult internalLoadResult);
}
