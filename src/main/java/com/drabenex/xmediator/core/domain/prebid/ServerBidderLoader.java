/*
 * Declares one request method that takes a ServerBidderNetwork and answers with a nullable Either,
 * leaving both outcomes to implementations.
 */
package com.drabenex.xmediator.core.domain.prebid;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.prebid.adapters.ServerBidderNetwork;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ServerBidderLoader {
    @Nullable
    Either request(@NotNull final ServerBidderNetwork network);
}
