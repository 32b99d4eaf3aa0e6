/*
 * Runs the life of one ad: loading it through the shared ads center, checking memory before
 * showing it, launching the full-screen activity and reporting errors, losses and closes.
 * loadAdvertising moves state from NEW to LOADING, then to READY with bidData set, or to ERROR.
 * show refuses ads that are SHOWING, FINISHED or in ERROR, or that have no bidData, then sets
 * SHOWING and starts BraviriaActivity with a result receiver that routes results back to this
 * object. The atomic flags let each report fire at most once, whichever of release,
 * handleShowError or showAndRelease reaches it first.
 */
package com.braviria.internal

import android.app.Activity
import android.app.ActivityManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.braviria.Braviria
import com.braviria.ads.AdLoadCallback
import com.braviria.ads.AdRequest
import com.braviria.ads.Advertising
import com.braviria.ads.AptError
import com.braviria.internal.ads.ui.BraviriaActivity
import com.braviria.internal.utils.hardwareAccelerated
import java.util.concurrent.atomic.AtomicBoolean

internal abstract class BaseAdvertising(
) : Advertising, DiHost {

    /**
     * Written by the load callback, show and handleShowError; volatile so that canShowAd and show
     * on other threads see the latest value.
     */
    @Volatile
    internal var state: AdState = AdState.NEW

    /**
     * Set only when a load succeeds; its idBid, lossUrls and serverPayload feed the close and loss
     * reports.
     */
    @Volatile
    internal var bidData: BidData? = null

    /**
     * Receives display failures from show and handleShowError; release clears it, so failures
     * after release reach no one.
     */
    var adShowCallback: AdShowCallback? = null

    /**
     * Lets sendCloseEvent report a close at most once.
     */
    internal val released = AtomicBoolean(false)
    /**
     * When set, handleShowError reports a view error and skips the loss report; nothing in this
     * class sets it.
     */
    internal val cacheMode = AtomicBoolean(false)
    /**
     * Only the first handleShowError call sends the error and loss notifications.
     */
    internal val errorHandled = AtomicBoolean(false)
    /**
     * Lets showAndRelease report a loss at most once.
     */
    internal val lossNotified = AtomicBoolean(false)
    internal val isDestroyed = AtomicBoolean(false)
    internal val isPrepared = AtomicBoolean(false)

    /**
     * Sent inside the launch intent so the ad screen can deliver results back to this instance
     * through the main handler.
     */
    internal val resultReceiver = ResultCallbackReceiver(this, AppExecutors.mainHandler.value)

    internal val adsCenter: AdsCoroutineScope
    internal val appInfo: DeviceInfo2
    internal val deviceInfo: DeviceInfo3
    internal val sessionManager: SessionManager2

    init {
        // The cast throws if the registered component is not a BraviriaComponent.
        val component = ComponentAccessor.getComponent() as BraviriaComponent
        adsCenter = component.adsCenterProvider.get()
        appInfo = component.appInfoProvider.get()
        deviceInfo = component.deviceInfoProvider.get()
        sessionManager = component.sessionManagerProvider.get()
    }

    final override val di: Component
        get() = ComponentAccessor.getComponent()

    /**
     * READY with a null bidData still gives false.
     */
    final override fun canShowAd(): Boolean = state == AdState.READY && bidData != null

    /**
     * An ad that is READY but was never shown is reported as a loss with SKIP_SHOWING before the
     * close report.
     */
    override fun release() = synchronized(this) {
        if (state == AdState.READY) {
            showAndRelease(AdShowingMode.SKIP_SHOWING)
        }
        sendCloseEvent()
        adShowCallback = null
    }


    @Synchronized
    final override fun show(activity: Activity) {
        // NEW and LOADING are not rejected here; they fall through to the bidData check below.
        when {
            state == AdState.SHOWING -> {
                adShowCallback?.onDisplayFailed(AdAlreadyShowingError())
                return
            }
            state == AdState.FINISHED -> {
                adShowCallback?.onDisplayFailed(AdAlreadyFinishedError())
                return
            }
            state == AdState.ERROR -> {
                adShowCallback?.onDisplayFailed(AdInErrorStateError())
                return
            }
        }

        // A missing bid moves the ad to ERROR, while the memory checks below leave the state
        // unchanged.
        val loadedAd = bidData ?: run {
            state = AdState.ERROR
            adShowCallback?.onDisplayFailed(AdNotReadyError())
            return
        }

        // Heap still available to the app
        Runtime.getRuntime().run {
            // Example: maxMemory 256 MB, totalMemory 100 MB, freeMemory 20 MB gives 80 MB used and
            // 176 MB free, so the ad shows only if minFreeHeap is at most 176 MB.
            val ram = maxMemory() - (totalMemory() - freeMemory())
            if (ram < loadedAd.minFreeHeap) {
                val msg = "Not enough app heap memory to show this ad, current: $ram, required: ${loadedAd.minFreeHeap}"
                adShowCallback?.onDisplayFailed(InvalidInputError(msg))
                return
            }
        }

        // If no ActivityManager is returned, 0 is used, which fails the check unless minFreeRam is
        // 0 or less.
        val freeMemory = deviceInfo.context.getSystemService(ActivityManager::class.java)
            ?.let {
                ActivityManager.MemoryInfo().also { memoryInfo ->
                    it.getMemoryInfo(memoryInfo)
                }
                    .availMem
            }
            ?: 0L

        if (freeMemory < loadedAd.minFreeRam) {
            val msg = "Not enough device free ram to show this ad, current: $freeMemory, required: ${loadedAd.minFreeRam}"
            adShowCallback?.onDisplayFailed(InvalidInputError(msg))
            return
        }

        // Set before the activity starts so that a second show call fails with
        // AdAlreadyShowingError.
        state = AdState.SHOWING
        val params = BidRequestParams(loadedAd.idBid, loadedAd.withOmidSdk)
        showActivity(activity, params)
    }

    private fun showActivity(activity: Activity, params: BidRequestParams) {
        val bundle = Bundle()
        bundle.putString("fragment", params.fragmentClass.name)
        bundle.putParcelable("activity_settings", params.activitySettings)
        val args = params.data
        // The receiver is added to params.data in place before that bundle is nested under "data".
        args.putParcelable("callback", resultReceiver)
        bundle.putBundle("data", args)

        Intent(activity, BraviriaActivity::class.java).apply {
            putExtra("extras", bundle)
            activity.startActivity(this)
        }
    }

    abstract fun adType(): AdSource

    fun loadAdvertising(request: AdRequest?, callback: AdLoadCallback) {
        val apt = Braviria.getInstance() as BraviriaSdk

        // Both early failures report the error and call onAdLoadFailed on the main thread without
        // changing state.
        if (!apt.isInitialized) {
            val error = NotInitializedError()
            ErrorReporter.ADS.error(error) { loadErrorMessage() }
            AppExecutors.runOnMainThread { callback.onAdLoadFailed(error) }
            return
        }

        if (!deviceInfo.isWebViewAvailable()) {
            val error = WebViewUnavailableException()
            ErrorReporter.ADS.error(error) { advertisingLoadErrorMessage() }
            AppExecutors.runOnMainThread { callback.onAdLoadFailed(error) }
            return
        }

        var builder = request
        // For rewarded and interstitial ads, the hardware acceleration flag is merged into the
        // caller's request, or into a new request when none is given.
        if (adType() == AdSource.REWARDED || adType() == AdSource.INTERSTITIAL) {
            val context = apt.appContext
            builder = if (request != null) {
                request.buildAdRequest {
                    hardwareAccelerated = appInfo.isBraviriaActivityFlagSet(context)
                }
            } else {
                AdRequest {
                    hardwareAccelerated = appInfo.isBraviriaActivityFlagSet(context)
                }
            }
        }

        // Set only after both checks pass.
        state = AdState.LOADING

        apt.adsCenter.loadAdInternal(adType(), builder) { ad: BidData?, error: AptError? ->
            if (error != null) {
                try {
                    state = AdState.ERROR
                    AppExecutors.runOnMainThread { callback.onAdLoadFailed(error) }
                } catch (exception: Exception) {
                    ErrorReporter.ADS.error(exception) { consumerFailedLoadMessage() }
                }
            } else {
                // bidData is set before READY, so canShowAd never sees READY without data; a null
                // ad with no error makes the !! throw.
                bidData = ad!!
                state = AdState.READY
                try {
                    AppExecutors.runOnMainThread { callback.onAdLoaded(this) }
                } catch (exception: Exception) {
                    ErrorReporter.ADS.error(exception) { consumerLoadedMessage() }
                }
            }
        }
    }

    fun handleShowError(metadata: Bundle) {
        state = AdState.ERROR

        // Throws IllegalArgumentException if the bundle has no AptError under "error"; API 34 and
        // above use the typed getter.
        val error = requireNotNull(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                metadata.getSerializable("error", AptError::class.java)
            } else {
                metadata.getSerializable("error") as? AptError
            }
        )
        ErrorReporter.ADS.error(error) { showFailureMessage(this) }

        // In cache mode only a view error is sent; otherwise a display error is sent and then a
        // loss with CACHE_ERROR. The close report and onDisplayFailed run on every call.
        if (errorHandled.compareAndSet(false, true)) {
            val hardwareAccelerated = metadata.getBoolean("hardware_accelerated")
            val params = AdEventParams(hardwareAcceleration = hardwareAccelerated)
            if (cacheMode.get()) {
                bidData?.let { ad ->
                    adsCenter.notifyAdViewError(ad, error, params)
                }
            } else {
                bidData?.let { ad ->
                    adsCenter.notifyDisplayError(ad, error, params)
                }
                showAndRelease(AdShowingMode.CACHE_ERROR)
            }
        }
        sendCloseEvent()
        adShowCallback?.onDisplayFailed(error)
    }

    fun sendCloseEvent() {
        // The flag is consumed even when bidData is null, so no close is reported later.
        if (released.compareAndSet(false, true)) {
            bidData?.apply {
                adsCenter.reportAdClosed(idBid)
            }
        }
    }

    fun showAndRelease(reason: AdShowingMode) {
        val ad = bidData
        // The flag is taken before the null check, so a first call without bidData blocks any
        // later loss report.
        if (lossNotified.compareAndSet(false, true) && ad != null) {
            adsCenter.notifyLoss(
                reason,
                ad.idBid,
                ad.lossUrls,
                ad.serverPayload
            )
        }
    }

    private companion object {

        private fun loadErrorMessage(): String {
            return "Couldn't load advertising"
        }

        private fun consumerLoadedMessage(): String {
            return "onAdLoaded, consumer thrown exception"
        }

        private fun advertisingLoadErrorMessage(): String {
            return "Couldn't load advertising"
        }

        private fun consumerFailedLoadMessage(): String {
            return "onAdFailedLoad, consumer thrown exception"
        }

        /**
         * Gives null in place of the id when no bid is loaded.
         */
        private fun showFailureMessage(self: BaseAdvertising): String {
            return "Couldn't show advertising: ${self.bidData?.idBid}"
        }
    }
}
