/*
 * Resolves client bidders for the interstitial, banner and rewarded formats in three layers: each
 * default method calls the matching load method, which calls the matching create method. Every
 * create method returns a new Either.Error wrapping AdapterLoadError.UnsupportedType.INSTANCE
 * without reading its arguments, so every format and network ends in that error. The continuation
 * is passed down but never invoked. Results are typed Object, so callers must check for
 * Either.Error before casting to a success.
 */
package com.drabenex.xmediator.core.domain.prebid.adapters;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration;
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import z9.c;

public final class ClientBidderLoaders {
    /**
     * Forwards the network, configuration and continuation unchanged to createInterstitialBidder
     * and returns its result.
     */
    @Nullable
    public static Object loadInterstitialBidder(
            final ClientBidderNetwork network,
            @NotNull final BidderConfiguration configuration,
            @NotNull final c continuation
    ) {
        return createInterstitialBidder(
                network,
                configuration,
                continuation
        );
    }

    /**
     * Banner requests take a BannerBidderConfiguration rather than the plain BidderConfiguration
     * that the other two formats use.
     */
    @Nullable
    public static Object loadBannerBidder(
            final ClientBidderNetwork network,
            @NotNull final BannerBidderConfiguration configuration,
            @NotNull final c continuation
    ) {
        return createBannerBidder(
                network,
                configuration,
                continuation
        );
    }

    /**
     * Returns the result of createRewardedBidder, which is the unsupported-type error.
     */
    @Nullable
    public static Object loadRewardedBidder(
            final ClientBidderNetwork network,
            @NotNull final BidderConfiguration configuration,
            @NotNull final c continuation
    ) {
        return createRewardedBidder(
                network,
                configuration,
                continuation
        );
    }

    /**
     * Outermost banner entry; the default, load and create layers add no checks, so even a null
     * network reaches createBannerBidder, which does not read it.
     */
    public static Object defaultBannerBidder(
            final ClientBidderNetwork network,
            final BannerBidderConfiguration configuration,
            final c continuation
    ) {
        return loadBannerBidder(
                network,
                configuration,
                continuation
        );
    }

    /**
     * The interstitial and rewarded defaults follow the same pattern through their own load
     * methods.
     */
    public static Object defaultInterstitialBidder(
            final ClientBidderNetwork network,
            final BidderConfiguration configuration,
            final c continuation
    ) {
        return loadInterstitialBidder(
                network,
                configuration,
                continuation
        );
    }

    public static Object defaultRewardedBidder(
            final ClientBidderNetwork network,
            final BidderConfiguration configuration,
            final c continuation
    ) {
        return loadRewardedBidder(
                network,
                configuration,
                continuation
        );
    }

    // No client bidder is bundled for any network, so every request is unsupported.
    public static Object createInterstitialBidder(
            final ClientBidderNetwork network,
            final BidderConfiguration ignoredConfiguration,
            final c<? super Either<? extends AdapterLoadError, ? extends BidderAdapter>> ignoredContinuation
    ) {
        // All three formats declare BidderAdapter as the success type, but none of them produces
        // one.
        return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
    }

    public static Object createBannerBidder(
            final ClientBidderNetwork network,
            final BannerBidderConfiguration ignoredConfiguration,
            final c<? super Either<? extends AdapterLoadError, ? extends BidderAdapter>> ignoredContinuation
    ) {
        // A new Either.Error is built for each call around the single shared error instance.
        return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
    }

    public static Object createRewardedBidder(
            final ClientBidderNetwork network,
            final BidderConfiguration ignoredConfiguration,
            final c<? super Either<? extends AdapterLoadError, ? extends BidderAdapter>> ignoredContinuation
    ) {
        return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
    }
}
