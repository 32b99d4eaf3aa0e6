/*
 * Loads and shows a Prebid fullscreen ad as a rewarded adapter for the mediation layer. onLoad
 * builds Prebid params from the load params and stores them in ParamsCache under the log tag. It
 * then starts an InterstitialController pre-render, whose listener caches the bid response in
 * BidResponseCache, releases the controller and reports loaded or failed. onShowed gives
 * PrebidMobileRenderActivity a weak reference to the ad event object and launches that activity,
 * and the event object forwards callbacks to the show and reward listeners. onDestroy clears the
 * controller, the cached params and the activity's shared event reference.
 */
package com.drabenex.xmediator.mediation.prebid_mobile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.prebid_mobile.activity.ParamsCache
import com.drabenex.xmediator.mediation.prebid_mobile.activity.PrebidMobileRenderActivity
import com.drabenex.xmediator.mediation.prebid_mobile.domain.PrebidMobileAdEvent
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.PrebidMobileLoadParams
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.PrebidMobileParams
import com.drabenex.xmediator.mediation.prebid_mobile.utils.PBMErrorParser
import com.drabenex.xmediator.mediation.prebid_mobile.utils.loggerCategory
import java.lang.ref.WeakReference
import org.prebid.mobile.LogUtil
import org.prebid.mobile.api.exceptions.AdException
import org.prebid.mobile.rendering.bidding.display.BidResponseCache
import org.prebid.mobile.rendering.bidding.display.InterstitialController
import org.prebid.mobile.rendering.bidding.interfaces.InterstitialControllerListener

/**
 * activityWeakReference is read only when the params callback arrives, so an activity collected
 * before then fails the load. logTag is both the ParamsCache key and the LOG_TAG extra, so two
 * adapters with the same tag overwrite each other's params.
 */
class PrebidMobileFullscreenAdapter(
    private val loadParams: PrebidMobileLoadParams,
    val activityWeakReference: WeakReference<Activity>,
    private val logTag: String
) : RewardedAdapter() {

    /**
     * Set on successful param creation and read by the preload listener to find the bid response;
     * onDestroy does not clear it.
     */
    private var prebidMobileParams: PrebidMobileParams? = null
    /**
     * Non-null only from the start of pre-render until the first listener callback or onDestroy,
     * each of which releases it and sets it to null.
     */
    private var interstitialController: InterstitialController? = null

    override fun isReady(): Boolean = true

    override fun onDestroy() {
        // Releases the pre-render controller
        interstitialController?.let { controller ->
            controller.a.c()
            controller.b = null
            controller.d = null
        }
        // With the field null, a later onDestroy or listener callback skips the release.
        interstitialController = null
        // Drops the params stored in onLoad under this tag.
        ParamsCache.paramsByLogTag.remove(logTag)
        // adEventRef is shared by every adapter, so this clears whichever event object was set
        // last in onShowed, even one set by another adapter.
        PrebidMobileRenderActivity.adEventRef.clear()
        XMediatorLogger.info(Category.loggerCategory) { "$logTag onDestroy" }
    }

    override fun onLoad() {
        // The width and height of 640 and 360 and fetch = false are passed straight through. An
        // Error result already carries an AdapterLoadError, which is passed on unchanged.
        PrebidMobileParams.createFrom(
            width = 640,
            height = 360,
            loadParams = loadParams,
            callBack = { result ->
                when (result) {
                    is Either.Success -> {
                        activityWeakReference.get()?.let { activity ->
                            XMediatorLogger.info(Category.loggerCategory) { "$logTag onParamSuccess" }
                            // Stored before pre-render starts, under the same tag that onShowed
                            // later sends as the LOG_TAG extra.
                            ParamsCache.paramsByLogTag[logTag] = result.value
                            val interstitialController =
                                InterstitialController(
                                    activity,
                                    preLoadControllerListener
                                )

                            // Assigned before a(...) is called, so a listener callback made during
                            // that call can still read the params.
                            prebidMobileParams = result.value
                            interstitialController.a(
                                prebidMobileParams!!.adUnitConfiguration,
                                prebidMobileParams!!.bidResponse
                            )
                            // Kept so a listener callback or onDestroy can release it.
                            this.interstitialController = interstitialController
                        } ?: run {
                            XMediatorLogger.warning(Category.loggerCategory) { "$logTag onFailedToResolveAdm with error: no context" }
                            // A missing activity is reported as Unexpected rather than as a
                            // request failure.
                            loadListener?.onFailedToLoad(AdapterLoadError.Unexpected)
                        }
                    }

                    is Either.Error -> {
                        XMediatorLogger.warning(Category.loggerCategory) { "$logTag onFailedToResolveAdm with error: ${result.error}" }
                        loadListener?.onFailedToLoad(result.error)
                    }
                }
            },
            fetch = false
        )
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.info(Category.loggerCategory) { "$logTag onShowed" }
        // A weak reference, so the shared activity field does not keep this adapter alive; the
        // adapter's own field keeps the event object reachable.
        val weakReference = WeakReference<PrebidMobileAdEvent>(prebidMobileAdEvent)
        PrebidMobileRenderActivity.adEventRef = weakReference

        val applicationContext: Context = activity.applicationContext
        val intent = Intent(applicationContext, PrebidMobileRenderActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        // The intent starts from the application context, which is not an Activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for such a start.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Lets the activity match the ParamsCache entry stored in onLoad.
        intent.putExtra("LOG_TAG", logTag)
        applicationContext.startActivity(intent)
    }

    /**
     * Reacts to the pre-render outcome; only the ready and failed callbacks act.
     */
    private val preLoadControllerListener: InterstitialControllerListener = object : InterstitialControllerListener {
        override fun onInterstitialReadyForDisplay() {
            XMediatorLogger.info(Category.loggerCategory) { "$logTag onPreload" }
            prebidMobileParams?.let { params ->
                BidResponseCache.a()
                val bidResponse = params.bidResponse
                // The cache key comes from the bid response itself; an empty or null key is
                // rejected below and the response is not cached.
                val cacheKey = bidResponse.a
                // Drops empty and expired entries before caching the bid response
                synchronized(BidResponseCache::class.java) {
                    val iterator = BidResponseCache.a.entries.iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next().value == null) {
                            iterator.remove()
                        }
                    }
                    val cachedResponses = BidResponseCache.a
                    if (cachedResponses.isNotEmpty()) {
                        val expiryIterator = cachedResponses.entries.iterator()
                        while (expiryIterator.hasNext()) {
                            val entry = expiryIterator.next()
                            if (entry.value != null) {
                                val creationTime = entry.value.f
                                // For example, an entry with f = 1000 is removed once the current
                                // time in milliseconds passes 61000; at exactly 61000 it stays.
                                if (System.currentTimeMillis() > creationTime + 60000L) {
                                    expiryIterator.remove()
                                }
                            }
                        }
                    }
                }
                val cachedResponses = BidResponseCache.a
                // If 20 or more entries remain after pruning, the response is only logged and not
                // stored; the load is still reported as loaded below.
                if (cachedResponses.size >= 20) {
                    LogUtil.b(
                        "BidResponseCache",
                        "Unable to cache BidResponse. Please destroy some via #destroy() and try again."
                    )
                } else if (TextUtils.isEmpty(cacheKey)) {
                    LogUtil.b("BidResponseCache", "Unable to cache BidResponse. Key is empty or null.")
                } else {
                    cachedResponses[cacheKey] = bidResponse
                    LogUtil.a("BidResponseCache", "Cached ad count after storing: " + cachedResponses.size)
                }
            }
            // Releases the pre-render controller
            interstitialController?.let { controller ->
                controller.a.c()
                controller.b = null
                controller.d = null
            }
            interstitialController = null
            // Called whether or not params were present and whether or not the response was
            // cached.
            loadListener?.onLoaded()
        }

        override fun onInterstitialFailedToLoad(exception: AdException) {
            XMediatorLogger.warning(Category.loggerCategory) { "$logTag onFailedToPreLoad with error: ${exception.message}" }
            // Releases the pre-render controller
            interstitialController?.let { controller ->
                controller.a.c()
                controller.b = null
                controller.d = null
            }
            interstitialController = null
            // Splits the exception message into code, message and details for RequestFailed.
            val pbmError = PBMErrorParser.parse(exception.message)
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(pbmError.code, pbmError.message, pbmError.details)
            )
        }

        override fun b() {
            // no-op
        }

        override fun c() {
            // no-op
        }

        override fun onInterstitialClicked() {
            // no-op
        }
    }

    /**
     * The render activity reaches this object only through the weak reference set in onShowed.
     */
    private val prebidMobileAdEvent = object : PrebidMobileAdEvent {
        override fun onInterstitialReadyForDisplay() {
            XMediatorLogger.info(Category.loggerCategory) { "$logTag onLoad & show" }
        }

        override fun onInterstitialClosed() {
            XMediatorLogger.info(Category.loggerCategory) { "$logTag onClosed" }
            // The reward is granted on close with no completion check. Each listener is nulled
            // after its call, so a repeated close neither rewards nor dismisses twice.
            rewardListener?.onEarnReward()
            rewardListener = null
            showListener?.onDismissed()
            showListener = null
        }

        override fun onInterstitialDisplayed() {
            XMediatorLogger.info(Category.loggerCategory) { "$logTag onDisplayed" }
            showListener?.onShowed()
        }

        override fun onInterstitialFailedToShow(message: String) {
            XMediatorLogger.warning(Category.loggerCategory) { "$logTag onFailedToShow with error: $message" }
            val pbmError = PBMErrorParser.parse(message)
            // Unlike close, a show failure leaves showListener set.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(pbmError.code, pbmError.message))
        }

        override fun onInterstitialClicked() {
            XMediatorLogger.info(Category.loggerCategory) { "$logTag onClicked" }
            showListener?.onClicked()
        }
    }
}
