/*
 * Defines one asynchronous method that loads an ad from AdLoadData and one method that reports an
 * error given as a string.
 */
package com.drabenex.xmediator.core.domain.adprovider;

import com.drabenex.xmediator.core.domain.adrepository.entities.AdLoadData;
import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError;
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AdFetcher {
    /**
     * Completes with an Either holding a WaterfallError on failure or a LoadableResult on success.
     * It takes a continuation, as a suspend function does, so the direct return value may be a
     * suspension marker.
     */
    @Nullable
    Object fetchAd(@NotNull AdLoadData adLoadData,
            @NotNull z9.c<? super Either<? extends WaterfallError, ? extends LoadableResult>> continuation);

    void reportError(@NotNull String str);
}
