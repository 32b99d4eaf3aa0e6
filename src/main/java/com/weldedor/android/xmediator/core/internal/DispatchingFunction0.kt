/*
 * Puts many different two-argument callbacks into one Function0 implementation. The caller builds
 * it with a numeric selector and two captured values. When invoke is called, it sends them to the
 * matching static function and casts each value to the type that function expects. Nothing is
 * evaluated when the object is built. The target runs only when invoke is called, possibly many
 * times, and each time it gets the same two captured values.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterProperty
import com.drabenex.xmediator.core.domain.native_.NativeAd
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import kotlin.jvm.internal.Ref
import okhttp3.HttpUrl
import okhttp3.Response

/**
 * Each $id must match the runtime types of _receiver and _receiver2. A value of the wrong class
 * makes invoke throw ClassCastException, and a null cast to a non-nullable type also throws. Only
 * the Long? receiver of id 1 and the Boolean? receiver2 of id 23 may be null.
 */
internal class DispatchingFunction0(
    private val `$id`: Int,
    private val _receiver: Any?,
    private val _receiver2: Any?,
) : Function0<Any?> {
    /**
     * Returns whatever the selected function returns, so callers see Any? even when the target
     * returns Unit. Ids 0 through 28 are matched exactly. Any other value, including negatives and
     * 29, reaches the final BannerImpressionTracker branch. Example: id 7 with two Instance values
     * calls InstanceCache.cachedInstanceMatch(first, second).
     */
    override fun invoke(): Any? = when (`$id`) {
        0 -> MemorySampler.captureError(_receiver as RefreshPhase, _receiver2 as Throwable)
        1 -> ResponseCache.cachedEntry(_receiver as Long?, _receiver2 as PlacementCacheKey)
        2 -> ExpirationEventTracker.adExpired(_receiver as InternalLoadResult, _receiver2 as AdapterExpirationInfo)
        3 -> DelayedTask.scheduled(_receiver as DelayedTask<*>, _receiver2 as Function0<String?>)
        4 -> AdShowEventListener.impressionWithListener(_receiver as FullscreenAd2, _receiver2 as AdShowEventListener)
        5 -> AdShowEventListener.impressionWithData(_receiver as FullscreenAd2, _receiver2 as ImpressionData)
        6 -> AdShowEventListener.impressionWithResult(_receiver as InternalLoadResult, _receiver2 as String)
        7 -> InstanceCache.cachedInstanceMatch(_receiver as Instance, _receiver2 as Instance)
        8 -> CacheEntry.propertyUpdated(_receiver as CacheEntry, _receiver2 as MediationAdapterProperty.Updated)
        9 -> EagerFullscreenLoader.greedyLoad(_receiver as AdUnitConfiguration2, _receiver2 as Placement)
        // The ArrayList<*> cast checks only the list class, not its element type.
        10 -> AdCacheAccessor.excessEntriesEvicted(_receiver as ArrayList<*>, _receiver2 as AdCacheAccessor)
        11 -> AdRepositoryFillerServiceDefault.nextKeyLoadFailed(_receiver as String, _receiver2 as AdFullScreen<*>)
        12 -> SdkInitCoroutine.formattedMediationResult(_receiver as MediationResult, _receiver2 as NetworkResultHandler)
        13 -> AdPromiseFullscreen.updateApplied(_receiver as AdPromiseFullscreen, _receiver2 as InternalLoadResult)
        // The type argument of Ref.ObjectRef is erased, so this cast checks only the ObjectRef
        // class.
        14 -> AdPromiseFullscreen.adUpdateHandled(_receiver as AdType, _receiver2 as Ref.ObjectRef<AdViewBanner>)
        15 -> NativeAutorefreshController.errorReceived(_receiver as NativeAd, _receiver2 as Either.Error)
        16 -> HostSwitchHandler.nextWithHosts(_receiver as HttpUrl, _receiver2 as Response)
        17 -> ResumableTimer.log(_receiver as ResumableTimer, _receiver2 as Function0<String?>)
        18 -> ManualLoadListener.loadResultReceived(_receiver as ManualLoadListener, _receiver2 as LoadResult2)
        19 -> PurchaseNotifier.notifyFailed(_receiver as PurchaseNotifier2, _receiver2 as Exception)
        20 -> AppVisibilityCollector.foregroundObserved(_receiver as LifecycleOwner, _receiver2 as LifecycleObserver)
        21 -> IafFullscreenLoadable.adFlowFailed(_receiver as AdSequence, _receiver2 as IafFullscreenLoadable)
        22 -> NetworkLoggingInterceptor.validated(_receiver as Response, _receiver2 as String)
        23 -> FullscreenAd2.impressionReceived(_receiver as AdResultProvider, _receiver2 as Boolean?)
        24 -> FullscreenAd2.itemViewed(_receiver as FullscreenAd2, _receiver2 as ViewabilityConfiguration)
        25 -> FullscreenAd2.loadFailed(_receiver as FullscreenAd2, _receiver2 as LoadError)
        26 -> FullscreenAd2.httpLoadFailed(_receiver as FullscreenAd2, _receiver2 as HttpError)
        27 -> FullscreenAd2.shown(_receiver as FullscreenAd2, _receiver2 as String)
        28 -> ImpressionTracker.tracked(_receiver as ImpressionTracker, _receiver2 as Function0<String?>)
        else -> BannerImpressionTracker.tracked(_receiver as BannerImpressionTracker, _receiver2 as Function0<String?>)
    }
}
