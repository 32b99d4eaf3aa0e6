/*
 * Contract for running an action against a Loadable together with its InternalLoadResult,
 * producing a non-null MutableLoadableResult.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions;

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.CompletionCallback;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.MutableLoadableResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LoadableActionRunner
{

    /**
     * The completion callback may be null, so implementations cannot assume one is present.
     */
    @NotNull
    MutableLoadableResult execute(@NotNull Loadable loadable, @NotNull InternalLoadResult internalLoadResult, @Nullable CompletionCallback completionCallback);
}
