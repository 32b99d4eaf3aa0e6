/*
 * Wraps a LevelPlay native ad so the mediation core can load, render and destroy it through the
 * NativeAdapter contract. The constructor builds the LevelPlay ad with an optional placement name
 * and an inner listener. load() starts the request, and that listener's callbacks set the ready
 * flag and pass results to loadListener, and clicks and impressions to showListener. render()
 * copies the loaded assets into the host's NativeView inside a fresh NativeAdLayout and registers
 * that layout with the ad. destroy() detaches the listener, frees the ad and clears both listeners
 * and the kept layout.
 */
package com.drabenex.xmediator.mediation.melvelix.nativead

import android.app.Application
import android.content.Context
import android.view.ViewGroup
import com.drabenex.xmediator.core.api.NativeView
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.native_.NativeAdapter
import com.drabenex.xmediator.core.domain.native_.NativeAdapterView
import com.drabenex.xmediator.core.domain.native_.NativeComponent
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.melvelix.MelveLixLoadParams
import com.drabenex.xmediator.mediation.melvelix.getEcpm
import com.drabenex.xmediator.mediation.melvelix.isInvalid
import com.drabenex.xmediator.mediation.melvelix.melveLixCategory
import com.drabenex.xmediator.mediation.melvelix.toAdapterImpressionInfo
import com.drabenex.xmediator.mediation.melvelix.toExtrasMap
import com.ironsource.mediationsdk.ads.nativead.LevelPlayMediaView
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAdListener
import com.ironsource.mediationsdk.ads.nativead.NativeAdLayout
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import org.json.JSONException
import java.util.UUID

internal class MelveLixNativeAdapter(
    context: Application,
    private val loadParams: MelveLixLoadParams,
) : NativeAdapter {

    private val context: Context = context
    /**
     * Keeps only the first hyphen-separated group of a random UUID, so "123e4567-e89b-12d3-..."
     * gives "123e4567". It tags every log line built by describe().
     */
    private val adapterId = UUID.randomUUID().toString().split("-").first()
    /**
     * Only a valid onAdLoaded sets this to true. onAdLoadFailed and destroy reset it, and isReady
     * returns it.
     */
    private var ready = false
    /**
     * Assigned once in the init block. Every load, render and destroy call goes to this single
     * instance.
     */
    private val nativeAd: LevelPlayNativeAd

    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null

    /**
     * Holds the layout from the latest bindView so that destroy can empty it.
     */
    private var adLayout: NativeAdLayout? = null

    /**
     * Inner so the callbacks can update ready and reach the outer load and show listeners. It is
     * attached in init and detached in destroy.
     */
    inner class Listener : LevelPlayNativeAdListener {

        override fun onAdClicked(nativeAd: LevelPlayNativeAd?, adInfo: AdInfo?) {
            XMediatorLogger.debug(Category.melveLixCategory) { describe("onAdClicked") }
            showListener?.onClicked()
        }

        override fun onAdImpression(nativeAd: LevelPlayNativeAd?, adInfo: AdInfo?) {
            XMediatorLogger.info(Category.melveLixCategory) { describe("onAdImpression: $adInfo") }
            // If adInfo is null or converts to null, the no-argument impression is reported
            // instead, so the impression is still counted.
            val impressionInfo = adInfo?.toAdapterImpressionInfo()
            if (impressionInfo != null && showListener != null) {
                showListener?.onNetworkImpression(impressionInfo)
            } else {
                showListener?.onNetworkImpression()
            }
        }

        override fun onAdLoadFailed(nativeAd: LevelPlayNativeAd?, error: IronSourceError?) {
            XMediatorLogger.info(Category.melveLixCategory) { describe("onAdLoadFailed: $error") }
            ready = false
            // Missing error fields fall back to code -1 and "Unknown error".
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    error?.errorCode ?: -1,
                    error?.errorMessage ?: "Unknown error",
                )
            )
        }

        override fun onAdLoaded(nativeAd: LevelPlayNativeAd?, adInfo: AdInfo?) {
            XMediatorLogger.info(Category.melveLixCategory) { describe("onAdLoaded: $adInfo, $nativeAd") }
            // An ad rejected by isInvalid is reported as a load failure and ready is left
            // unchanged. A null adInfo skips this check and counts as loaded.
            if (adInfo != null && adInfo.isInvalid()) {
                XMediatorLogger.error(Category.melveLixCategory) { describe("Invalid ad: $adInfo") }
                loadListener?.onFailedToLoad(
                    AdapterLoadError.RequestFailed(
                        100301,
                        "invalid_ad",
                    )
                )
                return
            }
            ready = true
            // With adInfo present, the core receives the sub-network and the eCPM extras.
            // Otherwise onLoaded carries no info.
            if (adInfo != null && loadListener != null) {
                loadListener?.onLoaded(
                    AdapterLoadInfo(
                        subNetwork = adInfo.adNetwork,
                        extras = adInfo.getEcpm().toExtrasMap(),
                    )
                )
            } else {
                loadListener?.onLoaded()
            }
        }
    }

    init {
        val builder = LevelPlayNativeAd.Builder()
        val adSpace = loadParams.adSpace
        // The placement name is set only when adSpace is given.
        if (adSpace != null) {
            builder.withPlacementName(adSpace)
        }
        builder.withListener(Listener())
        nativeAd = builder.build()
    }

    override fun isReady(): Boolean = ready

    override fun load() {
        XMediatorLogger.info(Category.melveLixCategory) { describe("load") }
        nativeAd.loadAd()
    }

    override suspend fun render(
        nativeView: NativeView,
        placement: String?,
    ): Either<AdapterShowError, NativeAdapterView> {
        XMediatorLogger.info(Category.melveLixCategory) { describe("render") }
        // Any exception from bindView, including the declared JSONException, is logged and
        // returned as ShowFailed instead of reaching the caller.
        return try {
            bindView(nativeView)
        } catch (e: Exception) {
            XMediatorLogger.error(Category.melveLixCategory) {
                describe("render failed: $e")
            }
            AdapterShowError.ShowFailed(100600).error()
        }
    }

    @Throws(JSONException::class)
    fun bindView(nativeView: NativeView): Either<AdapterShowError, NativeAdapterView> {
        // Clear the views still held by the binder from a previous render
        nativeAd.getNativeAdViewBinder()?.let { binder ->
            XMediatorLogger.debug(Category.melveLixCategory) { describe("Clearing previous native ad views") }
            // On a repeated render, the views held by the previous binding are emptied, and the
            // old media view is detached from its parent before new ones are created.
            binder.networkNativeAdView?.removeAllViews()
            binder.nativeAdViewHolder.mediaView?.let { oldMediaView ->
                oldMediaView.removeAllViews()
                (oldMediaView.parent as? ViewGroup)?.removeView(oldMediaView)
            }
        }

        // Each render wraps the host root in a new layout, and the asset views are assigned to its
        // fields below.
        val melveLixLayout = NativeAdLayout(context)
        melveLixLayout.addView(nativeView.root)

        // Collects the components this ad supplied, and the core receives it in NativeAdapterView.
        val renderedComponents = mutableSetOf<NativeComponent>()

        // Each asset is bound only when the ad supplies it. If the host lacks that slot, the safe
        // call skips the text, but the component is still recorded and a null view is assigned.
        nativeAd.title?.let { title ->
            renderedComponents.add(NativeComponent.TITLE_LABEL)
            nativeView.title?.text = title
            melveLixLayout.titleView = nativeView.title
        }

        nativeAd.body?.let { body ->
            renderedComponents.add(NativeComponent.BODY_LABEL)
            nativeView.body?.text = body
            melveLixLayout.bodyView = nativeView.body
        }

        nativeAd.advertiser?.let { advertiser ->
            renderedComponents.add(NativeComponent.ADVERTISER_LABEL)
            nativeView.advertiser?.text = advertiser
            melveLixLayout.advertiserView = nativeView.advertiser
        }

        nativeAd.icon?.let { icon ->
            renderedComponents.add(NativeComponent.ICON_IMAGE_VIEW)
            nativeView.icon?.setImageDrawable(icon.drawable)
            melveLixLayout.iconView = nativeView.icon
        }

        nativeAd.callToAction?.let { cta ->
            renderedComponents.add(NativeComponent.CALL_TO_ACTION_BUTTON)
            nativeView.callToAction?.text = cta
            melveLixLayout.callToActionView = nativeView.callToAction
        }

        // Media is keyed on the host having a container, not on the ad having media. Each render
        // adds a new LevelPlayMediaView to that container.
        nativeView.media?.let { mediaContainer ->
            renderedComponents.add(NativeComponent.MEDIA_VIEW)
            val mediaView = LevelPlayMediaView(context)
            mediaContainer.addView(mediaView)
            melveLixLayout.mediaView = mediaView
        }

        // Registration comes after every view field is set, so the ad is registered with the
        // complete layout built above.
        melveLixLayout.registerNativeAdViews(nativeAd)
        adLayout = melveLixLayout

        return Either.Success(
            NativeAdapterView(
                view = melveLixLayout,
                components = renderedComponents,
            )
        )
    }

    override fun destroy() {
        XMediatorLogger.info(Category.melveLixCategory) { describe("destroy") }
        ready = false
        adLayout?.removeAllViews()
        adLayout = null
        // Detaching the listener, and clearing loadListener and showListener below, leaves the
        // inner Listener with nothing to forward to after teardown.
        nativeAd.setListener(null)
        nativeAd.destroyAd()
        loadListener = null
        showListener = null
    }

    /**
     * With adSpace "home" this returns "Native { adapterId: 123e4567 adSpace: home } - load".
     * Without adSpace the adSpace part is empty.
     */
    fun describe(message: String): String {
        val adSpace = loadParams.adSpace?.let { "adSpace: $it" } ?: ""
        return "Native { adapterId: $adapterId $adSpace } - $message"
    }
}
