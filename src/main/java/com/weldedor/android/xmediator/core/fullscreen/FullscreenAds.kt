/*
 * Holds one AutoLoadingFullscreen per placement in a concurrent map and routes load, readiness and
 * show requests to it. An entry is created and loaded on the first request and then kept; later
 * loads reach it only when manual reloading is enabled. Showing without a placement picks, among
 * the candidates, the one with the highest ecpm.
 */
package com.weldedor.android.xmediator.core.fullscreen

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.weldedor.android.xmediator.core.internal.CappingFactory
import java.util.concurrent.ConcurrentHashMap

internal class FullscreenAds<T>(private val wrapperFactory: AutoLoadingAdFactory<T>, private val cappingStrategyProvider: CappingFactory) {

    private val fullscreens = ConcurrentHashMap<String, AutoLoadingFullscreen<T>>()

    fun internalLoad(placement: String) {
        // Unlike load(), this never reloads an existing entry.
        if (fullscreens.containsKey(placement)) return
        wrapperFactory.create(placement).also { fullscreens[placement] = it }.load()
    }

    fun isCapped(adType: AdType, adSpace: String): Boolean {
        val caps = cappingStrategyProvider.create(adType, adSpace).blockedBy
        // Capped when blockedBy lists any rule; an empty list means not capped.
        return caps.isNotEmpty()
    }

    fun isReady(placement: String): Boolean = fullscreens[placement]?.isReady() ?: false

    /**
     * Returns false only when the placement already exists and manual reloading is off; for
     * example, a second load of the same placement with the toggle off returns false and leaves
     * the ad untouched.
     */
    fun load(placement: String): Boolean = if (fullscreens.containsKey(placement)) {
        if (XMediatorToggles.isFullscreenAdsManualReloadingEnabled) {
            fullscreens[placement]?.load()
            true
        } else {
            false
        }
    } else {
        wrapperFactory.create(placement).also { fullscreens[placement] = it }.load()
        true
    }

    fun loadedAd(placement: String): AutoLoadingFullscreen<T>? =
        fullscreens[placement]
            ?.takeIf { it.isReady() }


    fun show(placement: String, activity: Activity, adCustomData: String? = null): Either<ShowError, Unit> {
        val fullscreen = fullscreens[placement] ?: return ShowError.NotRequested.error()
        return fullscreen
            .takeIf { XMediatorToggles.simplifiedNoReadyCheckOnShow || it.isReady() }
            ?.show(activity, adCustomData)
            ?.success()
            ?: ShowError.Loading.error()
    }

    fun isReady(): Boolean = fullscreens.isNotEmpty() && fullscreens.any { (_, fullscreen) -> fullscreen.isReady() }

    // Shows the candidate with the highest eCPM
    fun show(activity: Activity, adCustomData: String? = null): Either<ShowError, Unit> =
        if (fullscreens.isEmpty()) ShowError.NotRequested.error()
        else {
            (if (XMediatorToggles.simplifiedNoReadyCheckOnShow) {
                // Prefers placements that have a load result, and falls back to all of them if
                // none has one; example: A loaded at ecpm 2.0 and B never loaded, so A is shown.
                fullscreens.values.filter { it.loadResult != null }.ifEmpty { fullscreens.values.toList() }
            } else {
                // Only ready ads compete here, and no ready ad gives Loading.
                fullscreens.values.filter { it.isReady() }
            })
                .maxByOrNull { it.ecpm }
                ?.show(activity, adCustomData)
                ?.success()
                ?: ShowError.Loading.error()
        }
}
