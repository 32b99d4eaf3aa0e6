/*
 * Wraps one Native ad for a placement and remembers a show request made before the ad is ready,
 * replaying it once a load completes. Load and show failures that may clear up schedule a backoff
 * retry, which destroys the ad and builds and loads a new one. Placement or app disabled errors
 * are stored and turn pending or later shows into NotRequested failures. Callbacks are forwarded
 * to the shared notifier with the placement id, and load() attaches this wrapper as listener, so
 * it must run before any callbacks arrive.
 */
package com.weldedor.android.xmediator.core.nativeads

import android.view.ViewGroup
import com.drabenex.xmediator.core.api.Native
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.native_.NativeRenderConfiguration
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.SdkInterface
import com.weldedor.android.xmediator.core.internal.NativeShowConfiguration
import com.weldedor.android.xmediator.core.internal.RetryBackoff

internal class NativeWrapper(
    private val notifier: NativeEventNotifier,
    private val placementId: String,
    private val retryState: RetryBackoff
) : Native.Listener {

    /**
     * True while a show was asked for but not yet handed to the ad; set again by retryable show
     * errors so the next load replays it.
     */
    private var showPending: Boolean = false
    private var pendingRequest: NativeShowConfiguration? = null

    /**
     * Set only for disabled errors and cleared by a successful load; while set, show reports
     * NotRequested instead of waiting.
     */
    private var lastLoadError: LoadError? = null
    private var pendingContainer: ViewGroup? = null
    var loadResult: LoadResult? = null
        private set

    /**
     * Replaced on each retry by recreateAd, so isReady and show use the latest instance.
     */
    private var nativeAd: Native = Native.createFrom(placementId, cachingEnabled = true, sdkInterface = SdkInterface.Simplified)

    fun load() {
        // The listener is set before performLoad so a fresh instance from recreateAd also reports
        // here.
        nativeAd.listener = this
        nativeAd.performLoad()
    }

    val isReady: Boolean get() = nativeAd.isReady

    fun show(
        container: ViewGroup,
        configuration: NativeRenderConfiguration,
        adSpace: String? = null
    ) {
        // The request is stored before the readiness check so onLoaded can replay it if the ad is
        // not ready yet.
        showPending = true
        pendingRequest = NativeShowConfiguration(configuration, adSpace)
        pendingContainer = container

        val shouldIlRefresh = XMediatorToggles.isNativeAdsForceRefreshOnPresentEnabled

        // Ready shows now; a stored disabled error reports NotRequested; otherwise the request
        // waits for onLoaded.
        if (nativeAd.isReady) {
            showPending = false
            nativeAd.show(
                container = container,
                renderConfiguration = configuration,
                adSpaceName = adSpace,
                shouldIlRefresh = shouldIlRefresh
            )
        } else if (lastLoadError != null) {
            notifier.onFailedToShow(placementId, ShowError.NotRequested)
        }
    }

    override fun onLoaded(result: LoadResult) {
        loadResult = result
        lastLoadError = null
        notifier.onLoaded(placementId, result)

        val container = pendingContainer
        val request = pendingRequest

        // Replays only when a show was requested, using the last container and configuration
        // passed to show.
        if (showPending && request != null && container != null) {
            val configuration = request.configuration
            val adSpace = request.adSpace

            if (nativeAd.isReady) {
                showPending = false
                // The replayed show passes false for refresh, unlike the direct path, which reads
                // the toggle.
                nativeAd.show(
                    container = container,
                    renderConfiguration = configuration,
                    adSpaceName = adSpace,
                    shouldIlRefresh = false
                )
            } else if (lastLoadError != null) {
                notifier.onFailedToShow(placementId, ShowError.NotRequested)
            }
        }
    }

    override fun onFailedToLoad(error: LoadError, result: LoadResult?) {
        // Retryable errors leave showPending and lastLoadError unchanged, so a waiting show is
        // replayed after the recreated ad loads.
        when (error) {
            LoadError.NoFill,
            LoadError.AlreadyUsed,
            is LoadError.RequestFailed -> {
                scheduleRetry()
            }

            // These errors end the wait: a pending show is reported once as NotRequested and later
            // shows fail right away.
            LoadError.PlacementDisabled,
            LoadError.AppDisabled -> {
                lastLoadError = error
                loadResult = null
                if (showPending) {
                    showPending = false
                    notifier.onFailedToShow(placementId, ShowError.NotRequested)
                }
            }
        }
    }

    override fun onShowed() {
        // A successful show resets the backoff by stopping the timer and zeroing the retry count.
        retryState.resumableTimer.stop()
        retryState.retryCount = 0L
        notifier.onShowed(placementId)
    }

    override fun onFailedToShow(error: ShowError) {
        // These show errors re-arm the pending show and recreate the ad, so the stored container
        // is filled after the next load.
        when (error) {
            is ShowError.Capped,
            ShowError.Loading,
            ShowError.AlreadyUsed,
            ShowError.NoLongerAvailable,
            ShowError.NotRequested -> {
                showPending = true
                scheduleRetry()
            }

            is ShowError.ShowFailed -> {
                // Only ShowFailed with this adapter code is passed to listeners; every other show
                // error stays internal and leads to a retry.
                if (error.adapterCode == 100600) {
                    notifier.onFailedToShow(placementId, error)
                } else {
                    showPending = true
                    scheduleRetry()
                }
            }
        }
    }

    override fun onClicked() {
        notifier.onClicked(placementId)
    }

    override fun onImpression(data: ImpressionData) {
        notifier.onImpression(placementId, data)
    }

    override fun onDismissed() {
        // No op
    }

    /**
     * Hands recreateAd to the backoff as the action to run once its wait ends.
     */
    private fun scheduleRetry() {
        retryState.backoff(retry = true) {
            recreateAd()
        }
    }

    /**
     * The old instance is destroyed before being replaced with one built with the same settings,
     * and load then reattaches this listener.
     */
    private fun recreateAd() {
        nativeAd.destroy()
        nativeAd = Native.createFrom(placementId, cachingEnabled = true, sdkInterface = SdkInterface.Simplified)
        load()
    }
}
