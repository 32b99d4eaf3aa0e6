/*
 * Receives waterfall outcomes: an error detail tagged by a string, a full result set with an
 * optional chosen candidate, or the result set alone.
 */
package com.drabenex.xmediator.core.domain.tracking;

import com.drabenex.xmediator.core.domain.waterfall.entities.result.InstanceResult;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.RequestResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TrackingListener {
    void onResultDetail(@NotNull final String tag, @NotNull final RequestResult.RequestError requestError);
    /**
     * selectedResult may be null, while allResults is marked non-null.
     */
    void onResultWithCandidate(@Nullable final InstanceResult.InstanceSuccess selectedResult, @NotNull final InternalLoadResult allResults);
    void onResult(@NotNull final InternalLoadResult allResults);
}
