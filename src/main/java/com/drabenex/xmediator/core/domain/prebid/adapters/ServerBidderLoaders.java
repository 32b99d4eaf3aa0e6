/*
 * Answers server-bidder requests synchronously: each of the three load methods returns a new
 * Either.Error wrapping AdapterLoadError.UnsupportedType.INSTANCE without reading the network, and
 * each default method only calls its matching load method. These methods take no continuation
 * parameter and return a raw Either rather than Object.
 */
package com.drabenex.xmediator.core.domain.prebid.adapters;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;

import org.jetbrains.annotations.NotNull;

public final class ServerBidderLoaders {
    @NotNull
    public static Either loadInterstitialServerBidder(
            final ServerBidderNetwork network
    ) {
        return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
    }

    @NotNull
    public static Either loadBannerServerBidder(
            final ServerBidderNetwork network
    ) {
        return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
    }

    @NotNull
    public static Either loadRewardedServerBidder(
            final ServerBidderNetwork network
    ) {
        return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
    }

    /**
     * Passes the network through to loadBannerServerBidder, so the result is the same
     * unsupported-type error.
     */
    public static Either defaultBannerServerBidder(
            final ServerBidderNetwork network
    ) {
        return loadBannerServerBidder(network);
    }

    public static Either defaultInterstitialServerBidder(
            final ServerBidderNetwork network
    ) {
        return loadInterstitialServerBidder(network);
    }

    public static Either defaultRewardedServerBidder(
            final ServerBidderNetwork network
    ) {
        return loadRewardedServerBidder(network);
    }
}
