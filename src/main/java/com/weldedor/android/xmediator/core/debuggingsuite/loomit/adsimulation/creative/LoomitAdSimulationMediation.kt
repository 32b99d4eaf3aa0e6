/*
 * Creates simulated ad adapters for each ad format and fakes network initialization, so the
 * mediation flow can be run without a real ad network. Every create method parses its load params
 * into AdSimulationLoadParams first and hands the parsed value to the matching simulated adapter;
 * a parse error is returned as is and no adapter is built. initialize parses its own init params,
 * can be told to fail, and waits a configured time before reporting success. The initialized flag
 * is the only state shared between calls, and isInitialized simply reports it.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.domain.appopen.AppOpenAdapter
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.native_.NativeAdapter
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.fullscreen.AdSimulationAppOpenAdapter
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.fullscreen.AdSimulationFullscreenAdapter
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.inline.AdSimulationBannerAdapter
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.inline.AdSimulationNativeAdapter
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import java.lang.ref.WeakReference

/**
 * The load-param casts below check only that the value is a Map, since generic types are erased,
 * so entries that are not Strings pass the cast; a null or non-map value becomes an empty map
 * instead.
 */
@Suppress("UNCHECKED_CAST")
internal class LoomitAdSimulationMediation : MediationNetwork {

    /**
     * Starts false and is set only after a successful initialize, never reset.
     */
    private var initialized = false

    override suspend fun createBannerAdapter(
        adSize: BannerSize,
        loadParams: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> {
        // Banner is the only format that also receives the requested size; the other formats get
        // the same parsed params plus application.
        return when (val either = AdSimulationLoadParams.createFrom(loadParams as? Map<String, String> ?: emptyMap())) {
            is Either.Error -> either.error.error()
            is Either.Success -> AdSimulationBannerAdapter(either.value, application, adSize).success()
        }
    }

    override suspend fun createInterstitialAdapter(
        loadParams: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>,
    ): Either<AdapterLoadError, InterstitialAdapter> {
        // Interstitial and rewarded share one fullscreen adapter class, distinguished only by the
        // AdType passed in.
        return when (val either = AdSimulationLoadParams.createFrom(loadParams as? Map<String, String> ?: emptyMap())) {
            is Either.Error -> either.error.error()
            is Either.Success -> AdSimulationFullscreenAdapter(either.value, application, AdType.INTERSTITIAL).success()
        }
    }

    override suspend fun createRewardedAdapter(
        loadParams: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>,
    ): Either<AdapterLoadError, RewardedAdapter> {
        return when (val either = AdSimulationLoadParams.createFrom(loadParams as? Map<String, String> ?: emptyMap())) {
            is Either.Error -> either.error.error()
            is Either.Success -> AdSimulationFullscreenAdapter(either.value, application, AdType.REWARDED).success()
        }
    }

    override suspend fun createAppOpenAdapter(
        loadParams: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, AppOpenAdapter> {
        // App open uses its own adapter class but is still given an explicit AdType.
        return when (val either = AdSimulationLoadParams.createFrom(loadParams as? Map<String, String> ?: emptyMap())) {
            is Either.Error -> either.error.error()
            is Either.Success -> AdSimulationAppOpenAdapter(either.value, application, AdType.APP_OPEN).success()
        }
    }

    override suspend fun createNativeAdapter(
        loadParams: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>,
    ): Either<AdapterLoadError, NativeAdapter> {
        return when (val either = AdSimulationLoadParams.createFrom(loadParams as? Map<String, String> ?: emptyMap())) {
            is Either.Error -> either.error.error()
            is Either.Success -> AdSimulationNativeAdapter(either.value, application).success()
        }
    }

    override suspend fun initialize(
        initParams: Map<String, Any?>,
        context: Context,
        activity: WeakReference<Activity>,
    ): Either<AdapterLoadError, Unit> {
        // Unlike the adapter factories, the init params are passed through uncast, so parsing them
        // is left entirely to AdSimulationInitParams.
        return when (val either = AdSimulationInitParams.createFrom(initParams)) {
            is Either.Error -> either.error.error()
            is Either.Success -> {
                val params = either.value
                // A simulated failure returns before any delay, so it is immediate and leaves
                // initialized false.
                if (params.initFailed) {
                    AdapterLoadError.Initialization.error()
                } else {
                    // Simulate the network's initialization time
                    delay(params.initTime.toDuration(DurationUnit.MILLISECONDS))
                    // Set only after the delay finishes; if the coroutine is cancelled during
                    // delay, the CancellationException skips this line and the flag stays false.
                    initialized = true
                    Unit.success()
                }
            }
        }
    }

    /**
     * Ignores both arguments and never returns an error; before initialize succeeds this is false.
     */
    override suspend fun isInitialized(
        initParams: Map<String, Any?>,
        context: Context,
    ): Either<AdapterLoadError, Boolean> = initialized.success()

}
