/*
 * Keeps one placement's fullscreen ad loaded by replacing its wrapper whenever the ad is
 * dismissed, expires, fails to load or fails to show. load() destroys any previous wrapper, clears
 * ecpm and loadResult, and asks the factory for a new wrapper with this object as its listener;
 * the wrapper then reports back through the callbacks below. Load failures go through
 * RetryBackoff, while dismissals, expiries and show failures reload at once unless network-aware
 * retry is on and the connectivity monitor is not ready. onLoaded resets the backoff state, so a
 * later failure starts a fresh sequence.
 */
package com.weldedor.android.xmediator.core.fullscreen

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.internal.AlwaysEnabledToggle
import com.weldedor.android.xmediator.core.internal.InitializationController
import com.weldedor.android.xmediator.core.internal.RetryBackoff

internal class AutoLoadingFullscreen<T>(
    private val wrapperFactory: FullscreenWrapperFactory<T>,
    private val placement: String,
    private val retryScheduler: RetryBackoff,
    private val connectivityMonitor: InitializationController = AlwaysEnabledToggle,
) : AutoLoadingFullscreenListener {

    /**
     * Null until the first load(); each load replaces it with a new wrapper instead of reusing the
     * old one.
     */
    private var wrapper: FullscreenWrapper<T>? = null
    /**
     * Stays 0 until onLoaded, and also when the result carries no success value; FullscreenAds
     * compares it across placements.
     */
    var ecpm: Float = 0.0f; private set
    var loadResult: LoadResult? = null; private set


    private fun retryLoad() {
        logDebug("will retry")
        load()
    }

    fun isReady(): Boolean = wrapper?.isReady() ?: false

    fun load() {
        logInfo("started loading")
        // Destroying the old wrapper first leaves at most one wrapper alive for this placement.
        wrapper?.destroy()
        ecpm = 0.0f
        loadResult = null
        wrapper = wrapperFactory.create(placement, this)
        wrapper?.load()
    }

    override fun onDismissed() {
        logInfo("ad was dismissed")
        reloadAfterFailure()
    }

    override fun onExpired() {
        logInfo("onExpired")
        reloadAfterFailure()
    }

    override fun onFailedToLoad() {
        logInfo("failed to load")
        // The reload is handed to the backoff rather than run here; retryLoad ends in load(), so
        // failures keep cycling until onLoaded zeroes the counter.
        retryScheduler.backoff(retry = true) {
            retryLoad()
        }
    }

    override fun onFailedToShow(error: ShowError) {
        logInfo("failed to show: $error")
        // With the toggle off, every show error reloads.
        if (XMediatorToggles.simplifiedNoReadyCheckOnShow) {
            // Only errors that leave the current ad unusable trigger a reload
            when (error) {
                is ShowError.ShowFailed, ShowError.NoLongerAvailable,
                ShowError.AlreadyUsed -> { reloadAfterFailure() }
                is ShowError.Capped, ShowError.NotRequested, ShowError.Loading -> {}
            }
        } else {
            reloadAfterFailure()
        }
    }

    override fun onLoaded(result: LoadResult) {
        logInfo("loaded. lid: ${result.lifecycleId}, wid: ${result.waterfallId}")
        ecpm = result.successResultOrNull()?.ecpm ?: 0.0f
        this.loadResult = result
        retryScheduler.resumableTimer.stop()
        // Zeroing the count lets the next onFailedToLoad be scheduled as if no failures had come
        // before.
        retryScheduler.retryCount = 0L
    }

    fun show(activity: Activity, adCustomData: String?) {
        // Does nothing until load() has created a wrapper.
        wrapper?.show(activity, adCustomData)
    }

    private fun reloadAfterFailure() {
        val networkAwareRetry = XMediatorToggles.isNetworkAwareRetryEnabled
        val connected = connectivityMonitor.isReady()
        // Example: toggle on and monitor not ready defers the reload; toggle off reloads
        // immediately even while offline.
        if (networkAwareRetry && !connected) {
            logInfo("offline, deferring reload until connectivity is restored (networkAwareRetry=$networkAwareRetry, connected=$connected)")
            // The deferred load() runs from the backoff callback, not from this method.
            retryScheduler.backoff(retry = false) {
                logDebug("connectivity restored, reloading")
                load()
            }
        } else {
            logDebug("reloading now (networkAwareRetry=$networkAwareRetry, connected=$connected)")
            load()
        }
    }

    private fun logInfo(message: String) = XMediatorLogger.info(Category.autoloadingAd) { "$placement $message" }

    private fun logDebug(message: String) = XMediatorLogger.debug(Category.autoloadingAd) { "$placement $message" }
}
