/*
 * Drives a Unity Ads fullscreen rewarded ad through the RewardedAdapter lifecycle. onLoad
 * registers the instance in a shared idsInUse registry keyed by its UUID, resolves load options,
 * and then calls UnityAds.load. Load and show outcomes come back through two Unity listeners.
 * These set ready and forward events to loadListener, showListener and rewardListener. onShowed
 * posts the show call to the main thread. onDestroy marks the adapter destroyed, disposes the
 * resolver, and removes the registry entry only if it still points at this adapter.
 */
package com.drabenex.xmediator.mediation.unity

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.fold
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.unity.infrastructure.AdStringServiceDefault
import com.drabenex.xmediator.mediation.unity.utils.IdsInUse
import com.drabenex.xmediator.mediation.unity.utils.loggerCategory
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAds.UnityAdsLoadError
import com.unity3d.ads.UnityAds.UnityAdsShowCompletionState
import com.unity3d.ads.UnityAds.UnityAdsShowError
import com.unity3d.ads.UnityAdsLoadOptions
import java.lang.ref.WeakReference
import java.util.UUID

internal class UnityFullscreenAdapter(private val loadParams: UnityLoadParams) : RewardedAdapter() {

    /**
     * The same id serves as the registry key and as the Unity object id passed to the resolver.
     */
    private val instanceId = UUID.randomUUID().toString()
    private var ready = false
    private val adLoadOptionsResolver = AdLoadOptionsResolver(
        adStringService = AdStringServiceDefault(),
        loadParams = loadParams,
        unityRequestId = instanceId
    )

    /**
     * Volatile so that a write from onDestroy is visible to callbacks on other threads; it is read
     * only when option resolution fails.
     */
    @Volatile
    private var destroyed = false

    companion object {
        /**
         * Lives in the companion, so one registry is shared by every UnityFullscreenAdapter in the
         * process.
         */
        val idsInUse = IdsInUse<UnityFullscreenAdapter>()
    }

    override fun isReady(): Boolean = ready

    override fun onLoad() {
        val weakReference = idsInUse.instances[instanceId]
        // A reference whose instance was already collected no longer counts as in use
        if (weakReference?.get() != null) {
            // The entry stays after a successful load until onDestroy, so a repeated onLoad on the
            // same live instance fails with ALREADY_LOADED.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = "ALREADY_LOADED"))
            return
        }
        idsInUse.instances[instanceId] = WeakReference(this)
        adLoadOptionsResolver.resolve(::onBuildLoadOptions)
    }

    override fun onShowed(activity: Activity) {
        // Posting to the main looper runs UnityAds.show on the main thread, whichever thread
        // called onShowed.
        Handler(Looper.getMainLooper()).post {
            UnityAds.show(activity, loadParams.placementId, unityShowListener)
        }
    }

    public override fun onDestroy() {
        destroyed = true
        adLoadOptionsResolver.dispose()
        val weakReference = idsInUse.instances[instanceId]
        // The entry is removed only when it refers to this adapter, so an entry held by another
        // instance under the key is left in place.
        if (weakReference?.get() == this) {
            idsInUse.instances.remove(instanceId)
        }
    }

    private fun onBuildLoadOptions(result: Either<AdapterLoadError, UnityAdsLoadOptions>) {
        // On failure the id is freed so a later onLoad can retry, and the failure is not reported
        // if onDestroy already ran.
        fold(
            result,
            onSuccess = { loadOptions ->
                UnityAds.load(loadParams.placementId, loadOptions, unityLoadListener)
            },
            onFailure = {
                idsInUse.instances.remove(instanceId)
                if (!destroyed) {
                    loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = "LOAD_EXCEPTION"))
                }
            }
        )
    }

    private val unityLoadListener = object : IUnityAdsLoadListener {
        override fun onUnityAdsAdLoaded(placementId: String) {
            XMediatorLogger.info(Category.loggerCategory) { "[Unity Ads] -> onUnityAdsAdLoaded: $placementId" }
            // ready is set only here and is never cleared in this class.
            ready = true
            loadListener?.onLoaded()
        }

        override fun onUnityAdsFailedToLoad(
            placementId: String,
            error: UnityAdsLoadError,
            message: String
        ) {
            XMediatorLogger.info(Category.loggerCategory) {
                "[Unity Ads] -> onUnityAdsFailedToLoad: $placementId, $error, $message"
            }
            // Freeing the id lets this instance attempt another load.
            idsInUse.instances.remove(instanceId)
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = error.name))
        }
    }

    private val unityShowListener = object : IUnityAdsShowListener {
        override fun onUnityAdsShowStart(placementId: String) {
            showListener?.onShowed()
        }

        override fun onUnityAdsShowClick(placementId: String) {
            showListener?.onClicked()
        }

        override fun onUnityAdsShowFailure(
            placementId: String,
            error: UnityAdsShowError,
            message: String,
        ) {
            XMediatorLogger.warning(Category.loggerCategory) {
                "[Unity Ads] -> onUnityAdsShowFailure: $placementId, $error, $message"
            }
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(errorName = error.name))
        }

        override fun onUnityAdsShowComplete(
            placementId: String,
            state: UnityAdsShowCompletionState
        ) {
            // A reward is granted only for COMPLETED; skipped or other states still lead to
            // onDismissed.
            if (state == UnityAdsShowCompletionState.COMPLETED) {
                rewardListener?.onEarnReward()
            }
            showListener?.onDismissed()
        }
    }
}
