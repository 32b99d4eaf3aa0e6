/*
 * Loads a Google Ad Manager native ad and binds it into a caller-supplied NativeView. load builds
 * a request carrying extras, request agent and consent, then starts an AdLoader whose listeners
 * report back into this adapter's mutable state (loaded, nativeAd) and its load and show
 * listeners. render must follow a successful load: it wraps the custom layout in a NativeAdView,
 * copies each asset the ad provides into the matching slot and reports which components were
 * configured. destroy tears down the view, the ad and the listeners.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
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
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.nativead.AdChoicesView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import java.lang.ref.WeakReference
import java.util.UUID

internal class GoogleNativeAdapter(
    internal val loadParams: LoadParams,
    private val applicationContext: Application,
    internal val logger: PrefixedLogger,
    private val activityRef: WeakReference<out Activity>
) : NativeAdapter, Expirable {

    /**
     * Read by isReady together with nativeAd; NativeAdListener sets it to false on a failed load,
     * and destroy resets it.
     */
    var loaded = false
    var nativeAd: NativeAd? = null
    var nativeAdView: NativeAdView? = null
    /**
     * Holds the expiration delegate; the expirationListener property reads and writes through it
     * instead of a backing field.
     */
    private val expirationHolder = ExpirationRelay()
    /**
     * A UUID string has five dash-separated groups, so this keeps only the last group of twelve
     * hex characters, which is enough to tell adapters apart in log lines.
     */
    private val adapterId: String = UUID.randomUUID().toString().split("-").last()
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Calls whichever expiration listener is current when it runs; destroy removes it from
     * mainHandler so it cannot fire after teardown.
     */
    val expirationTask = Runnable {
        expirationListener?.onExpires()
    }

    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var expirationListener
        get() = expirationHolder.getDelegate()
        set(value) {
            expirationHolder.setDelegate(value)
        }

    fun withLogPrefix(message: String): String =
        "Native (AdManager) { adapter_id: $adapterId, ad_unit: ${loadParams.adUnitId}} - $message"

    /**
     * Ready only when both the flag and the ad are set; the result is logged on every call.
     */
    override fun isReady() = (loaded && nativeAd != null).also { isReady ->
        logger.logDebug { "isReady: $isReady" }
    }

    override fun load() {
        logger.logInfo { "Attempting to Load Native Ad" }
        // The request is built first and becomes the receiver of run, so loadAd(this) below passes
        // the request, not the adapter.
        AdManagerAdRequest.Builder()
            .apply { addAdRequestExtras(loadParams.extras) }
            .setRequestAgent(loadParams.requestAgent)
            .apply { addConsentExtras(activityRef, loadParams.consent) }
            .build()
            .run {
                val builder: AdLoader.Builder = AdLoader.Builder(applicationContext, loadParams.adUnitId)
                    .forNativeAd(NativeAdLoadListener(this@GoogleNativeAdapter))
                    .withAdListener(NativeAdListener(this@GoogleNativeAdapter))
                    .withNativeAdOptions(
                        NativeAdOptions.Builder().apply {
                            // Maps the numeric placement from the load params to SDK constants,
                            // e.g. 2 becomes ADCHOICES_BOTTOM_RIGHT; a missing value or anything
                            // outside 0..3 leaves the SDK default untouched.
                            val choices = loadParams.adChoicesPlacement?.toInt()?.run {
                                when (this) {
                                    0 -> NativeAdOptions.ADCHOICES_TOP_RIGHT
                                    1 -> NativeAdOptions.ADCHOICES_TOP_LEFT
                                    2 -> NativeAdOptions.ADCHOICES_BOTTOM_RIGHT
                                    3 -> NativeAdOptions.ADCHOICES_BOTTOM_LEFT
                                    else -> null
                                }
                            }
                            choices?.let {
                                logger.logDebug { "Native ads choices placement: $choices" }
                                setAdChoicesPlacement(choices)
                            }
                            // Uses the same scheme for media aspect ratio over 0..4, e.g. 3
                            // selects portrait; any other value is ignored.
                            val mediaAspectRatio = loadParams.mediaAspectRatio?.toInt()?.run {
                                when (this) {
                                    0 -> NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_UNKNOWN
                                    1 -> NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY
                                    2 -> NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE
                                    3 -> NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_PORTRAIT
                                    4 -> NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_SQUARE
                                    else -> null
                                }
                            }
                            mediaAspectRatio?.let {
                                logger.logDebug { "Native ads media aspect ratio: $mediaAspectRatio" }
                                setMediaAspectRatio(it)
                            }
                        }.build()
                    )
                builder.build().loadAd(this)
            }
    }

    override suspend fun render(
        customView: NativeView,
        prefixUuid: String
    ): Either<AdapterShowError, NativeAdapterView> {

        logger.logInfo { "Attempting to Render Native Ad" }
        // Read once into a local because the field is a mutable var that cannot be smart-cast, so
        // the bind works on exactly the value that was checked.
        val nativeAdValue = this.nativeAd
        return if (nativeAdValue != null) {
            // Any exception thrown while binding views becomes a ShowFailed with a fixed code
            // instead of escaping the suspend call.
            try {
                bindNativeAd(customView, nativeAdValue)
            } catch (e: Exception) {
                logger.logError { "Failed to bind native ad: $e" }
                error(AdapterShowError.ShowFailed(100600))
            }
        } else {
            logger.logError { "Failed to show ad with adUnitId: '${loadParams.adUnitId}'. Ad not loaded" }
            Either.Error(AdapterShowError.ShowFailed(why = "ad_not_loaded"))
        }
    }

    private fun bindNativeAd(customView: NativeView, nativeAd: NativeAd): Either<AdapterShowError, NativeAdapterView> {
        // The custom layout becomes the child of a new NativeAdView, the container through which
        // the SDK tracks the asset views registered below.
        val adView = NativeAdView(applicationContext).also { adView ->
            adView.addView(customView.root)
        }

        // Missing slots only produce a warning, and binding continues. Media counts as missing
        // only for video content and the icon only when the ad has one, so an ad with no video and
        // no icon raises neither warning.
        val missingComponents = mutableSetOf<NativeComponent>()
        if (customView.adBadge == null) missingComponents.add(NativeComponent.AD_BADGE)
        if (customView.title == null) missingComponents.add(NativeComponent.TITLE_LABEL)
        if (customView.media == null && nativeAd.mediaContent?.hasVideoContent() == true) missingComponents.add(NativeComponent.MEDIA_VIEW)
        if (customView.icon == null && nativeAd.icon != null) missingComponents.add(NativeComponent.ICON_IMAGE_VIEW)
        if (customView.callToAction == null) missingComponents.add(NativeComponent.CALL_TO_ACTION_BUTTON)

        if (missingComponents.isNotEmpty()) logger.logWarning { "CustomView '$customView' is missing native components: $missingComponents for adapter $this" }

        // Records which assets the ad supplied, not which slots exist: a headline marks
        // TITLE_LABEL even when customView.title is null, and then only a null view is registered.
        val configuredComponents: MutableSet<NativeComponent> = mutableSetOf()
        nativeAd.headline?.let {
            configuredComponents.add(NativeComponent.TITLE_LABEL)
            customView.title?.text = it
            adView.headlineView = customView.title
        }
        nativeAd.body?.let {
            configuredComponents.add(NativeComponent.BODY_LABEL)
            customView.body?.text = it
            adView.bodyView = customView.body
        }
        nativeAd.callToAction?.let {
            configuredComponents.add(NativeComponent.CALL_TO_ACTION_BUTTON)
            customView.callToAction?.text = it
            adView.callToActionView = customView.callToAction
        }
        nativeAd.icon?.let {
            configuredComponents.add(NativeComponent.ICON_IMAGE_VIEW)
            customView.icon?.setImageDrawable(it.drawable)
            adView.iconView = customView.icon
        }
        nativeAd.advertiser?.let {
            configuredComponents.add(NativeComponent.ADVERTISER_LABEL)
            customView.advertiser?.text = it
            adView.advertiserView = customView.advertiser
        }
        nativeAd.starRating?.let {
            configuredComponents.add(NativeComponent.STAR_RATING_VIEW)

            // The rating bar is created here and added into the starRating container; with five
            // stars and a 0.1 step, a 4.3 rating shows as four and three-tenths stars.
            val ratingBar = RatingBar(applicationContext, null, android.R.attr.ratingBarStyleSmall)
            ratingBar.stepSize = 0.1f
            ratingBar.numStars = 5
            customView.starRating?.addView(ratingBar)
            ratingBar.rating = nativeAd.starRating?.toFloat() ?: 0.0f

            adView.starRatingView = ratingBar
        }
        nativeAd.store?.let {
            configuredComponents.add(NativeComponent.STORE_LABEL)
            customView.store?.text = it
            adView.storeView = customView.store
        }
        nativeAd.price?.let {
            configuredComponents.add(NativeComponent.PRICE_LABEL)
            customView.price?.text = it
            adView.priceView = customView.price
        }
        // Any media content, not only video, gets a fresh MediaView placed in the media container,
        // which the SDK fills once setNativeAd runs.
        nativeAd.mediaContent?.let {
            configuredComponents.add(NativeComponent.MEDIA_VIEW)
            val mediaView = MediaView(applicationContext)
            customView.media?.addView(mediaView)
            adView.mediaView = mediaView
        }
        // The AdChoices view is created only when the layout provides an options container.
        customView.options?.let {
            val adChoiceView = AdChoicesView(applicationContext)
            customView.options?.addView(adChoiceView)
            adView.adChoicesView = adChoiceView
        }
        configuredComponents.add(NativeComponent.OPTIONS_VIEW)


        // Called after all asset views are assigned so the SDK registers the complete set; the
        // view is kept so destroy can clear it.
        adView.setNativeAd(nativeAd)
        this.nativeAdView = adView
        return Either.Success(NativeAdapterView(adView, configuredComponents))
    }

    /**
     * The work runs inside also after the log call, so the function returns Unit. Order: cancel
     * expiration, detach the custom layout, drop the paid-event listener before destroying the ad,
     * then null the listeners so later NativeAdListener callbacks find none and only log.
     */
    override fun destroy() = logger.logInfo { "Destroying Native Ad..." }.also {
        loaded = false
        mainHandler.removeCallbacks(expirationTask)

        nativeAdView?.removeAllViews()
        nativeAdView = null

        nativeAd?.setOnPaidEventListener(null)
        nativeAd?.destroy()
        nativeAd = null

        loadListener = null
        showListener = null
    }
}
