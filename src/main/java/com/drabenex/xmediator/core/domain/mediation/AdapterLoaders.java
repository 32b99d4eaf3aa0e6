/*
 * Resolves mediation adapters for the interstitial, banner and rewarded formats through three
 * layers: each default method calls the matching load method, which calls the matching create
 * method. Every create method returns a new Either.Error holding
 * AdapterLoadError.UnsupportedType.INSTANCE and reads none of its arguments, so every entry point
 * yields that error for any network. The result comes back directly as the return value, and the
 * continuation is handed down but never invoked. Results are typed Object, so callers must test
 * for Either.Error before casting.
 */
package com.drabenex.xmediator.core.domain.mediation;

import android.app.Activity;
import android.app.Application;

import com.drabenex.xmediator.core.domain.banner.BannerAdapter;
import com.drabenex.xmediator.core.domain.banner.BannerSize;
import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import z9.c;

public final class AdapterLoaders {

    /**
     * Returns whatever createInterstitialAdapter returns, which is the unsupported-type error,
     * passing the arguments through unchanged and in the same order.
     */
    @Nullable
    public static Object loadInterstitialAdapter(
            final MediationNetwork network,
            @NotNull final Map configuration,
            @NotNull final Application application,
            @NotNull final WeakReference activityProvider,
            @NotNull final c continuation
    ) {
        return createInterstitialAdapter(
                network,
                configuration,
                application,
                activityProvider,
                continuation
        );
    }

    /**
     * Works like loadInterstitialAdapter but also forwards the BannerSize, which
     * createBannerAdapter accepts and ignores.
     */
    @Nullable
    public static Object loadBannerAdapter(
            final MediationNetwork network,
            @NotNull final BannerSize size,
            @NotNull final Map configuration,
            @NotNull final Application application,
            @NotNull final WeakReference activityProvider,
            @NotNull final c continuation
    ) {
        return createBannerAdapter(
                network,
                size,
                configuration,
                application,
                activityProvider,
                continuation
        );
    }

    /**
     * Forwards to createRewardedAdapter; the WeakReference to the activity is passed along unread,
     * so it is neither dereferenced nor stored here.
     */
    @Nullable
    public static Object loadRewardedAdapter(
            final MediationNetwork network,
            @NotNull final Map configuration,
            @NotNull final Application application,
            @NotNull final WeakReference activityProvider,
            @NotNull final c continuation
    ) {
        return createRewardedAdapter(
                network,
                configuration,
                application,
                activityProvider,
                continuation
        );
    }

    /**
     * Outermost banner entry above loadBannerAdapter; because the chain ends in
     * createBannerAdapter, a call here with any network still returns the unsupported-type error.
     */
    public static Object defaultBannerAdapter(
            final MediationNetwork network,
            final BannerSize size,
            final Map configuration,
            final Application application,
            final WeakReference activityProvider,
            final c continuation
    ) {
        return loadBannerAdapter(
                network,
                size,
                configuration,
                application,
                activityProvider,
                continuation
        );
    }

    /**
     * The interstitial chain runs from defaultInterstitialAdapter to loadInterstitialAdapter to
     * createInterstitialAdapter, and no argument is altered on the way.
     */
    public static Object defaultInterstitialAdapter(
            final MediationNetwork network,
            final Map configuration,
            final Application application,
            final WeakReference activityProvider,
            final c continuation
    ) {
        return loadInterstitialAdapter(
                network,
                configuration,
                application,
                activityProvider,
                continuation
        );
    }

    /**
     * The rewarded chain follows the same pattern and ends in createRewardedAdapter.
     */
    public static Object defaultRewardedAdapter(
            final MediationNetwork network,
            final Map configuration,
            final Application application,
            final WeakReference activityProvider,
            final c continuation
    ) {
        return loadRewardedAdapter(
                network,
                configuration,
                application,
                activityProvider,
                continuation
        );
    }

    // No adapter is bundled for any network, so every request is unsupported.
    public static Object createInterstitialAdapter(
            final MediationNetwork network,
            final Map<String, ? extends Object> ignoredConfiguration,
            final Application ignoredApplication,
            final WeakReference<Activity> ignoredActivityProvider,
            final c<? super Either<? extends AdapterLoadError, ? extends InterstitialAdapter>> ignoredContinuation
    ) {
        // Each call builds a fresh Either.Error, but every one wraps the same shared
        // UnsupportedType.INSTANCE, so callers can compare the error by identity.
        return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
    }

    public static Object createBannerAdapter(
            final MediationNetwork network,
            final BannerSize ignoredBannerSize,
            final Map<String, ? extends Object> ignoredConfiguration,
            final Application ignoredApplication,
            final WeakReference<Activity> ignoredActivityProvider,
            final c<? super Either<? extends AdapterLoadError, ? extends BannerAdapter>> ignoredContinuation
    ) {
        // The banner size, configuration and application are ignored here, just as the network is.
        return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
    }

    public static Object createRewardedAdapter(
            final MediationNetwork network,
            final Map<String, ? extends Object> ignoredConfiguration,
            final Application ignoredApplication,
            final WeakReference<Activity> ignoredActivityProvider,
            final c<? super Either<? extends AdapterLoadError, ? extends RewardedAdapter>> ignoredContinuation
    ) {
        // Rewarded requests fail the same way; the continuation's type names RewardedAdapter as
        // the success type, but no RewardedAdapter is ever produced here.
        return new Either.Error<>(AdapterLoadError.UnsupportedType.INSTANCE);
    }
}
