/*
 * Describes a mediation network: it is initializable and has one suspend factory per ad format,
 * each returning either a ready adapter or an AdapterLoadError. Every factory has a default body
 * that returns an UnsupportedType error, so an implementation overrides only the formats it
 * serves. The caller gets the error instead of a failure for any format that was not overridden.
 * Each factory receives the network's config map and the Application, and holds the Activity only
 * weakly.
 */
package com.drabenex.xmediator.core.domain.mediation

import android.app.Activity
import android.app.Application

import com.drabenex.xmediator.core.domain.appopen.AppOpenAdapter
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.native_.NativeAdapter
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter

import java.lang.ref.WeakReference

interface MediationNetwork : InitializableNetwork {

    /**
     * Of the five factories, only this one also receives a BannerSize.
     */
    suspend fun createBannerAdapter(
        size: BannerSize,
        config: Map<String, Any?>,
        app: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, BannerAdapter> = Either.Error(AdapterLoadError.UnsupportedType)

    suspend fun createAppOpenAdapter(
        config: Map<String, Any?>,
        app: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, AppOpenAdapter> = Either.Error(AdapterLoadError.UnsupportedType)

    suspend fun createInterstitialAdapter(
        config: Map<String, Any?>,
        app: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, InterstitialAdapter> = Either.Error(AdapterLoadError.UnsupportedType)

    suspend fun createRewardedAdapter(
        config: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, RewardedAdapter> = Either.Error(AdapterLoadError.UnsupportedType)

    suspend fun createNativeAdapter(
        config: Map<String, Any?>,
        application: Application,
        activity: WeakReference<Activity>
    ): Either<AdapterLoadError, NativeAdapter> = Either.Error(AdapterLoadError.UnsupportedType)
}
