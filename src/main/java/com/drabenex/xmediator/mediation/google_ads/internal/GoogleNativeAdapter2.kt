/*
 * Adapts a Google native ad to the mediation NativeAdapter contract. It holds the ad and its
 * listeners, reports readiness, and renders the ad into a caller-supplied NativeView. render
 * checks that an ad is held. bindNativeAd then wraps the caller's root view in a NativeAdView,
 * copies each asset the ad provides into the matching slot, and returns the set of components it
 * filled. The wrapper is kept so destroy can clear it along with the ad, the main-handler timeout
 * callback and both listeners, while expiration listening goes through an ExpirationRelay.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.RatingBar
import com.drabenex.xmediator.core.api.NativeView
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Expirable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.native_.NativeAdapter
import com.drabenex.xmediator.core.domain.native_.NativeAdapterView
import com.drabenex.xmediator.core.domain.native_.NativeComponent
import com.google.android.gms.ads.nativead.AdChoicesView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import java.util.UUID

class GoogleNativeAdapter2(
    private val loadParams: LoadParams,
    private val applicationContext: Application,
    private val logger: AdInstanceInfo,
    private val adRequestResolver: GoogleAdRequestBuilder,
) : NativeAdapter,
    Expirable {
    /**
     * While this is null, render fails with ad_not_loaded and isReady reports false. destroy
     * releases the ad and resets it to null.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Holds the wrapper from the latest bind, kept only so destroy can empty it and drop it.
     */
    private var nativeAdView: NativeAdView? = null

    private var loadListener: LoadableListener? = null
    private var showListener: AdapterShowListener? = null

    /**
     * isReady requires both this flag and a held ad, and destroy resets it to false.
     */
    private var loaded = false
    private val expirationHelper = ExpirationRelay()

    override fun getExpirationListener(): AdapterExpirationListener? {
        return expirationHelper.delegate
    }

    /**
     * The relay stores the listener as its delegate, which getExpirationListener reads back.
     */
    override fun setExpirationListener(listener: AdapterExpirationListener?) {
        expirationHelper.setDelegate(listener)
    }

    /**
     * Takes the last group of a random UUID, the 12 hex characters after its final dash, to tag
     * this instance's log lines.
     */
    private val adapterId = UUID.randomUUID().toString().split("-").last()
    private fun formatLogMessage(msg: String) =
        "Native { adapter_id: $adapterId, ad_unit: ${loadParams.adUnitId}} - $msg"

    /**
     * Handler on the main looper. destroy removes timeoutRunnable from it so that a pending post
     * of it is dropped.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val timeoutRunnable =
        Runnable {
        }

    override fun getLoadListener(): LoadableListener? = loadListener

    override fun getShowListener(): AdapterShowListener? = showListener

    /**
     * The paid-event listener is detached before the ad is destroyed. The listeners are dropped
     * last, which leaves the adapter unready and holding no ad or view.
     */
    override fun destroy() {
        logger.logInfo { formatLogMessage("destroy") }

        loaded = false

        mainHandler.removeCallbacks(timeoutRunnable)

        nativeAdView?.removeAllViews()
        nativeAdView = null

        nativeAd?.setOnPaidEventListener(null)
        nativeAd?.destroy()
        nativeAd = null

        loadListener = null
        showListener = null
    }

    override fun isReady(): Boolean {
        val isReady = loaded && nativeAd != null
        logger.logDebug { formatLogMessage("isReady: $isReady") }
        return isReady
    }

    override fun load() {
        logger.logInfo { formatLogMessage("load") }

        adRequestResolver.load { }
    }

    override suspend fun render(
        view: NativeView,
        format: String,
    ): Either<AdapterShowError, NativeAdapterView> {
        logger.logInfo { formatLogMessage("render") }

        // Copied into a local so the null check and the bind see the same instance and the value
        // smart-casts to non-null.
        val nativeAd = nativeAd

        if (nativeAd == null) {
            logger.logError { formatLogMessage("render failed: ad not loaded") }

            return Either.Error(AdapterShowError.ShowFailed(cause = "ad_not_loaded"))
        }

        // Any exception thrown while binding becomes a ShowFailed error with code 100600 instead
        // of escaping the suspend call.
        return try {
            bindNativeAd(view, nativeAd)
        } catch (e: Exception) {
            logger.logError { formatLogMessage("render failed: $e") }
            error(
                AdapterShowError.ShowFailed(100600),
            )
        }
    }

    private fun bindNativeAd(
        nativeView: NativeView,
        nativeAd: NativeAd,
    ): Either.Success<NativeAdapterView> {
        // A new wrapper is made for each render from the application context, with the caller's
        // root view added as its child.
        val googleNativeAdView = NativeAdView(applicationContext)

        googleNativeAdView.addView(nativeView.root)

        //  Check missing components
        val missingComponents = mutableSetOf<NativeComponent>()
        // Missing slots are only logged as a warning and never stop the bind. Badge, title and
        // call-to-action count as missing whenever they are absent, media only when the ad has
        // video, and icon only when the ad has one.
        if (nativeView.adBadge == null) missingComponents.add(
            NativeComponent.AD_BADGE,
        )
        if (nativeView.title == null) missingComponents.add(
            NativeComponent.TITLE_LABEL,
        )
        if (nativeView.media == null && nativeAd.mediaContent?.hasVideoContent() == true) missingComponents.add(
            NativeComponent.MEDIA_VIEW,
        )
        if (nativeView.icon == null && nativeAd.icon != null) missingComponents.add(
            NativeComponent.ICON_IMAGE_VIEW,
        )
        if (nativeView.callToAction == null) missingComponents.add(
            NativeComponent.CALL_TO_ACTION_BUTTON,
        )

        if (missingComponents.isNotEmpty()) {
            logger.logWarning { formatLogMessage("missing components: $missingComponents") }
        }

        // This set is driven by the ad's assets, not by the view. A component is listed whenever
        // the ad supplies it, even if the view slot is null, in which case the text set through ?.
        // is skipped and null is registered.
        val enabledComponents = mutableSetOf<NativeComponent>()

        if (nativeAd.headline != null) {
            enabledComponents.add(NativeComponent.TITLE_LABEL)
            nativeView.title?.text = nativeAd.headline
            googleNativeAdView.headlineView = nativeView.title
        }

        if (nativeAd.body != null) {
            enabledComponents.add(NativeComponent.BODY_LABEL)
            nativeView.body?.text = nativeAd.body
            googleNativeAdView.bodyView = nativeView.body
        }

        if (nativeAd.callToAction != null) {
            enabledComponents.add(NativeComponent.CALL_TO_ACTION_BUTTON)
            nativeView.callToAction?.text = nativeAd.callToAction
            googleNativeAdView.callToActionView = nativeView.callToAction
        }

        if (nativeAd.icon != null) {
            enabledComponents.add(NativeComponent.ICON_IMAGE_VIEW)
            nativeView.icon?.setImageDrawable(nativeAd.icon?.drawable)
            googleNativeAdView.iconView = nativeView.icon
        }

        if (nativeAd.advertiser != null) {
            enabledComponents.add(NativeComponent.ADVERTISER_LABEL)
            nativeView.advertiser?.text = nativeAd.advertiser
            googleNativeAdView.advertiserView = nativeView.advertiser
        }

        // A small RatingBar is built in code and placed into the starRating container. With
        // stepSize 0.1 over 5 stars, a rating of 4.3 shows as 4.3 instead of snapping to a coarser
        // step.
        if (nativeAd.starRating != null) {
            enabledComponents.add(NativeComponent.STAR_RATING_VIEW)

            val ratingBar =
                RatingBar(
                    applicationContext,
                    null,
                    android.R.attr.ratingBarStyleSmall,
                )

            ratingBar.stepSize = 0.1f
            ratingBar.numStars = 5

            nativeView.starRating?.addView(ratingBar)
            ratingBar.rating = nativeAd.starRating?.toFloat() ?: 0f

            // The RatingBar is registered even when the starRating container is null, and in that
            // case it is never attached to any layout.
            googleNativeAdView.starRatingView = ratingBar
        }

        if (nativeAd.store != null) {
            enabledComponents.add(NativeComponent.STORE_LABEL)
            nativeView.store?.text = nativeAd.store
            googleNativeAdView.storeView = nativeView.store
        }

        if (nativeAd.price != null) {
            enabledComponents.add(NativeComponent.PRICE_LABEL)
            nativeView.price?.text = nativeAd.price
            googleNativeAdView.priceView = nativeView.price
        }

        // A MediaView is created for any media content, not only video, so this condition is
        // broader than the missing-media check above.
        if (nativeAd.mediaContent != null) {
            enabledComponents.add(NativeComponent.MEDIA_VIEW)

            val mediaView = MediaView(applicationContext)
            nativeView.media?.addView(mediaView)
            googleNativeAdView.mediaView = mediaView
        }

        // An AdChoicesView is created only when the caller supplies an options container.
        if (nativeView.options != null) {
            val adChoicesView = AdChoicesView(applicationContext)
            nativeView.options?.addView(adChoicesView)
            googleNativeAdView.adChoicesView = adChoicesView
        }

        // OPTIONS_VIEW is listed in every case, even when no options container was given.
        enabledComponents.add(NativeComponent.OPTIONS_VIEW)

        // Called last, after every asset view has been assigned to the wrapper.
        googleNativeAdView.setNativeAd(nativeAd)

        // Overwrites any earlier wrapper reference without emptying it, so destroy clears only the
        // latest one.
        this.nativeAdView = googleNativeAdView

        return Either.Success(
            NativeAdapterView(
                googleNativeAdView,
                enabledComponents,
            ),
        )
    }

    override fun setLoadListener(listener: LoadableListener?) {
        loadListener = listener
    }

    override fun setShowListener(listener: AdapterShowListener?) {
        showListener = listener
    }
}
