/*
 * Base for ad formats that load through the SDK's coroutine scope and show in a full-screen
 * activity. loadAd checks that the SDK is initialized and WebView is supported, sets LOADING and
 * launches LoadAdJob with an AdLoadResultHandler holding this ad. show and release lock the same
 * monitor, so they never interleave. show turns the held bid into an Intent for the ad activity.
 * release reports a SKIP_SHOWING loss if the ad is READY, then closes the bid. AtomicBoolean flags
 * make some side effects run once, and state and bid are volatile so every thread sees the latest
 * value.
 */
package com.braviria.internal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.braviria.Braviria
import com.braviria.ads.AdLoadCallback
import com.braviria.ads.AdRequest
import com.braviria.ads.Advertising
import com.braviria.internal.ads.ui.BraviriaActivity
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.launch

abstract class AbstractAd : Advertising, org.koin.core.component.KoinComponent {

    /**
     * Each of the three lazies resolves its dependency once, under a lock, through an injector
     * given this component; callers cast the value to the type they need.
     */
    val adServiceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, AdServiceInjector(this))

    val configLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ConfigInjector(this))

    val contentLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ContentInjector(this))

    val bidClosed = AtomicBoolean(false)
    val closed = AtomicBoolean(false)
    val started = AtomicBoolean(false)
    val lossReported = AtomicBoolean(false)

    var callback: AdShowCallback? = null

    @Volatile
    var bid: AdInfo? = null

    @Volatile
    var state = AdState.NEW

    /**
     * Both early failures go through dispatchCallback and leave state untouched; only a request
     * that passes both checks sets LOADING.
     */
    fun loadAd(request: AdRequest?, callback: AdLoadCallback) {
        val sdk = Braviria.getInstance() as BraviriaSdk
        if (!sdk.initialized.get()) {
            val error = SdkNotInitializedException()
            ErrorReporter.ADS.report(error, SdkNotInitializedLogMessage.instance)
            dispatchCallback(AdFailureDeliver(callback, error))
            return
        }

        if (!(configLazy.value as DeviceCapabilities).isWebViewSupported()) {
            val error = WebViewUnavailableException()
            ErrorReporter.ADS.report(error, WebViewUnsupportedLogMessage.instance)
            dispatchCallback(WebViewFailureDeliver(callback, error))
            return
        }

        state = AdState.LOADING

        val adsCenter = sdk.eventTrackerLazy.value as AdsCenterScope
        val adType = getAdType()
        val resultHandler = AdLoadResultHandler(callback, this)
        adsCenter.launch(block = LoadAdJob(adsCenter, adType, request, resultHandler))
    }

    override fun getKoin(): org.koin.core.Koin = KoinHolder.getKoinApp()

    override fun canShowAd(): Boolean {
        return state == AdState.READY && bid != null
    }

    override fun release() {
        synchronized(this) {
            if (state == AdState.READY) {
                reportLoss(AdEvent.SKIP_SHOWING)
            }
            sendBidClosed()
            callback = null
        }
    }

    abstract fun getAdType(): AdSource

    @Synchronized
    override fun show(activity: Activity) {
        if (state == AdState.SHOWING) {
            callback?.onShowFailed(AdAlreadyShowingError())
            return
        }
        if (state == AdState.FINISHED) {
            callback?.onShowFailed(AdAlreadyFinishedError())
            return
        }

        if (state == AdState.ERROR) {
            callback?.onShowFailed(AdInErrorStateError())
            return
        }

        // Reading the volatile bid once keeps the null check and the later uses on the same value.
        val bid = this.bid
        if (bid == null) {
            state = AdState.ERROR
            callback?.onShowFailed(AdNotReadyError())
            return
        }

        state = AdState.SHOWING
        val request = BidRequestParams(bid.adId, bid.withOmidSdk)
        // The activity gets this wrapper in the data bundle under "callback"; through it, show
        // results reach this ad and its callback.
        val showCallback = AdLoadCallback2(this, callback)
        val bundle = Bundle()
        bundle.putString("fragment", request.fragmentClass.name)
        bundle.putParcelable("activity_settings", request.activitySettings)
        val data = request.data
        data.putParcelable("callback", showCallback)
        bundle.putBundle("data", data)
        val intent = Intent(activity, BraviriaActivity::class.java)
        intent.putExtra("extras", bundle)
        activity.startActivity(intent)
    }

    /**
     * The flag is set even when bid is null, so after the first call no later call launches the
     * cache write.
     */
    fun sendBidClosed() {
        if (bidClosed.compareAndSet(false, true)) {
            bid?.also { bid ->
                val adService = adServiceLazy.value as AdsCenterScope
                adService.launch(block = CacheWriteCoroutine(adService, bid.adId))
            }
        }
    }

    fun reportLoss(reason: AdEvent) {
        val b = bid
        // compareAndSet is evaluated before the null check, so a call made with no bid still uses
        // up the single loss report.
        if (lossReported.compareAndSet(false, true) && b != null) {
            val adService = adServiceLazy.value as AdsCenterScope
            adService.launch(
                block = SendEventJob(
                    adService,
                    reason,
                    b.adId,
                    b.lossUrls,
                    b.serverPayload
                )
            )
        }
    }
}
