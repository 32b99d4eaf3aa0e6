/*
 * Loads an MRAID banner from a mediation payload: it checks the parameters, picks a visibility
 * source from the cache-control setting, and optionally passes the markup through a renderer
 * before handing the load work to n_2.a. Three fields carry state between calls: shown, adRenderer
 * and mraidAd. The shown flag limits show to a single pass, and pause reaches only the renderer.
 * Destroy releases the renderer off the current thread if one exists, and otherwise releases
 * mraidAd.
 */
package mediation

import android.content.Context
import android.os.Handler
import android.os.Looper
import banner.BannerRequestParams
import callbacks.BannerCallbackAdapter
import network.http.Log2
import common.TaskExecutor
import io.bidmachine.AdProcessCallback
import io.bidmachine.ContextProvider
import io.bidmachine.NetworkAdUnit
import io.bidmachine.RendererConfiguration
import io.bidmachine.core.VisibilitySource
import io.bidmachine.iab.CacheControl
import io.bidmachine.iab.mraid.v
import io.bidmachine.internal.q_2
import io.bidmachine.util.n_2
import java.util.concurrent.atomic.AtomicBoolean
import tasks.AdapterRunnable
import unified.AdCallback
import unified.DefaultUnifiedAdapterBanner
import unified.MraidBannerCallback
import unified.Payload
import unified.Transport

class BidMachineAdapter2 : DefaultUnifiedAdapterBanner() {

    /**
     * Once compareAndSet flips this from false to true, every later call to show skips the mraidAd
     * call, even if concurrent.
     */
    @JvmField
    val shown = AtomicBoolean(false)
    @JvmField
    var adRenderer: q_2? = null
    @JvmField
    var mraidAd: v? = null

    override fun load(
        contextProvider: ContextProvider,
        callback: AdCallback,
        requestParams: Transport,
        unifiedMediationParams: Payload,
        networkAdUnit: NetworkAdUnit
    ) {
        // Both casts throw ClassCastException if load is called with any other callback or request
        // type.
        val callback = callback as MraidBannerCallback
        requestParams as BannerRequestParams
        val bannerParams: MraidAdParams = MraidAdParams(unifiedMediationParams)
        // When validation fails, load returns without scheduling any work.
        if (!bannerParams.isValid(callback)) {
            return
        }

        // This throws IllegalStateException if creativeAdm is null even though validation passed.
        var adData: String = checkNotNull(bannerParams.creativeAdm)
        // Fully loaded creatives are tracked with BidMachine's own visibility source
        val visibilitySource: VisibilitySource
        if (bannerParams.cacheControl === CacheControl.FullLoad) {
            visibilitySource = VisibilitySource.BidMachine
        } else {
            visibilitySource = VisibilitySource.All
        }
        ((callback as BannerCallbackAdapter).processCallback as AdProcessCallback).setVisibilitySource(visibilitySource)
        val context: Context = contextProvider.getApplicationContext()
        // The renderer is kept in adRenderer so that pause and destroy can reach it, and adData is
        // replaced by the result of its p call.
        if (bannerParams.preRenderContent) {
            val adRenderer: q_2 = q_2(true)
            this.adRenderer = adRenderer
            adData = adRenderer.p(adData)
        }
        // The scheduled task receives the validated params, the callback, this adapter, the
        // application context and the markup, which may have been rewritten.
        n_2.a(androidx.work.impl.d_2(bannerParams, callback, this, context, adData, 9))
    }

    override fun setMuted(muted: Boolean) {
        n_2.a(AdapterRunnable(5, this, muted))
    }

    override fun show(rendererConfiguration: RendererConfiguration) {
        // The flag is set even when mraidAd is still null, so a later call to show will not retry.
        if (shown.compareAndSet(false, true)) {
            mraidAd?.r(null)
        }
    }

    override fun pause() {
        // This does nothing unless load created a renderer.
        adRenderer?.c()
    }

    override fun destroy() {
        val adRenderer = this.adRenderer
        if (adRenderer != null) {
            val onReleased = com.unity3d.services.core.properties.a_2(this, 26)
            // The handler uses the caller's looper, falling back to the main looper on threads
            // that have none.
            val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
            TaskExecutor.execute(
                com.google.android.gms.internal.consent_sdk.v(adRenderer, false, onReleased, handler, 5)
            )
            // This branch returns early, so mraidAd is left untouched when a renderer existed.
            this.adRenderer = null
            return
        }
        try {
            mraidAd?.l()
        } catch (t: Throwable) {
            Log2.logWarningThrowable(t)
        }
        mraidAd = null
    }
}
