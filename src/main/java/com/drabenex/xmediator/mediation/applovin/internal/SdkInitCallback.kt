/*
 * Builds deferred initializers for several ad SDKs: each factory captures its inputs and returns a
 * function that, given a SafeContinuation, starts that SDK and hands the continuation to the SDK's
 * listener, so nothing runs until the function is invoked. LoadUrlResultHandler instead wraps a
 * callback so a URL load result is logged before being forwarded unchanged.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import android.content.Context
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.AppLovinInitParams
import com.drabenex.xmediator.mediation.google_ads.internal.AdStringService
import com.drabenex.xmediator.mediation.google_ads.internal.googleAdsCategory
import com.drabenex.xmediator.mediation.melvelix.InitializeSdkCallback
import com.drabenex.xmediator.mediation.melvelix.MelveLixInitParams
import com.drabenex.xmediator.mediation.melvelix.MelveLixToggles
import com.drabenex.xmediator.mediation.melvelix.melveLixCategory
import com.drabenex.xmediator.mediation.melvelix.utils.AdapterDisabler
import com.drabenex.xmediator.mediation.unity.UnityInitParams
import com.drabenex.xmediator.mediation.unity.utils.InitializationListener
import com.drabenex.xmediator.mediation.vungle.VungleInitListener
import com.drabenex.xmediator.mediation.vungle.entities.VungleInitParams
import com.ironsource.mediationsdk.IronSource
import com.unity3d.ads.UnityAds
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayInitRequest
import com.vungle.ads.VungleAds
import java.lang.ref.WeakReference

/**
 * Passes the configuration, plus a second argument that a_2 builds from params and the
 * continuation, to sdk.initialize.
 */
internal fun InitializeAppLovin(
    sdk: AppLovinSdk,
    configuration: AppLovinSdkInitializationConfiguration,
    params: AppLovinInitParams
): (SafeContinuation<Unit>) -> Unit = { continuation ->
    sdk.initialize(
        configuration,
        androidx.privacysandbox.ads.adservices.java.internal.a_2(1, params, continuation)
    )
}

internal fun <E> LoadUrlResultHandler(
    callback: (Either<E, String>) -> Unit,
    service: AdStringService,
    url: String
): (Either<E, String>) -> Unit = { result ->
    when (result) {
        is Either.Success -> {
            // The success is rebuilt around the same string, and the debug log prints the full
            // value.
            val value = result.value
            XMediatorLogger.debug(Category.googleAdsCategory) { "$service: received $value" }
            callback(value.success())
        }
        is Either.Error -> {
            XMediatorLogger.warning(Category.googleAdsCategory) { "$service: failed to load $url: $result" }
            // The error payload is rewrapped unchanged so the callback keeps type E; only this
            // branch puts url in the log.
            callback(result.error.error())
        }
    }
}

internal fun InitializeVungle(
    context: Context,
    params: VungleInitParams
): (SafeContinuation<Unit>) -> Unit = { continuation ->
    VungleAds.init(context, params.appId, VungleInitListener(continuation))
}

/**
 * Starts UnityAds with the game id and test flag, then sets debug mode from isVerbose; completion
 * arrives through InitializationListener.
 */
internal fun InitializeUnity(
    context: Context,
    params: UnityInitParams
): (SafeContinuation<Unit>) -> Unit = { continuation ->
    UnityAds.initialize(
        context,
        params.gameId,
        params.isTest,
        InitializationListener(continuation)
    )
    UnityAds.setDebugMode(params.isVerbose)
}

/**
 * Runs in order: optional adapter disabling, optional network-state tracking, then LevelPlay init
 * with interstitial and rewarded legacy formats, completing through InitializeSdkCallback.
 */
internal fun InitializeMelveLix(
    context: Context,
    params: MelveLixInitParams,
    activityReference: WeakReference<Activity>
): (SafeContinuation<Unit>) -> Unit = { continuation ->
    val adaptersDisabled = params.adaptersDisabled
    if (params.disableAdapters && adaptersDisabled != null) {
        XMediatorLogger.debug(Category.melveLixCategory) { "Disabling adapters: $adaptersDisabled" }
        // Unmapped names become null and are dropped, and the LinkedHashSet removes repeats in
        // first-seen order; for example [a, b, a, x] with x unmapped gives the classes for a then
        // b.
        val disabled = adaptersDisabled
            .mapNotNullTo(LinkedHashSet()) { AdapterDisabler.adapterClasses[it] }
            .toSet()
        // The whole set is recorded before any disable is tried, so it also lists adapters whose
        // disable throws.
        AdapterDisabler.disabledAdapters = disabled
        for (adapter in disabled) {
            try {
                AdapterDisabler.disableAdapter(adapter)
            } catch (e: Exception) {
                // A failure is only logged; the loop continues with the next adapter.
                XMediatorLogger.error(Category.melveLixCategory) { "Could not disable adapter $adapter: $e" }
            }
        }
    }

    // Prefer the activity while it is still alive
    val ctx: Context = activityReference.get() ?: context

    if (MelveLixToggles.enabled) {
        IronSource.shouldTrackNetworkState(ctx, true)
    }

    val appKey = params.appKey
    val initRequest = LevelPlayInitRequest.Builder(appKey)
        .withLegacyAdFormats(listOf(LevelPlay.AdFormat.INTERSTITIAL, LevelPlay.AdFormat.REWARDED))
        .also {
            // A null userId leaves the builder as is; also returns the builder either way, so
            // build() still runs on it.
            params.userId?.let { userId ->
                it.withUserId(userId)
            }
        }
        .build()

    LevelPlay.init(ctx, initRequest, InitializeSdkCallback(continuation, appKey))
}
