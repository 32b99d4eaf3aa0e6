package com.drabenex.xmediator.mediation.prebid_mobile.activity

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.prebid_mobile.R
import com.drabenex.xmediator.mediation.prebid_mobile.domain.PrebidMobileAdEvent
import com.drabenex.xmediator.mediation.prebid_mobile.utils.prebidMobile
import com.unity3d.services.core.webview.a_2
import org.prebid.mobile.LogUtil
import org.prebid.mobile.api.exceptions.AdException
import org.prebid.mobile.configuration.AdUnitConfiguration
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse
import org.prebid.mobile.rendering.bidding.display.BidResponseCache
import org.prebid.mobile.rendering.bidding.display.InterstitialController
import org.prebid.mobile.rendering.bidding.interfaces.InterstitialControllerListener
import org.prebid.mobile.rendering.views.interstitial.InterstitialVideo
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

class PrebidMobileRenderActivity : AppCompatActivity() {

    /**
     * The back button stays ignored for 10 000 ms, which is 10 seconds counted from onCreate, when
     * the task below is scheduled.
     */
    private val timeoutMillis: Long = 10000

    /**
     * Taken from the LOG_TAG intent extra, or empty if it is missing; it prefixes log lines and is
     * the key into ParamsCache.
     */
    private lateinit var logTag: String

    private var interstitialController: InterstitialController? = null

    /**
     * Written only by BackNavigationTask on the timer's thread, and read by onBackPressed on the
     * main thread.
     */
    var timedOut = false
    /**
     * Starts true and is flipped once by onDestroy, so teardown runs a single time and load
     * callbacks that arrive afterwards are dropped.
     */
    private val active = AtomicBoolean(true)

    /**
     * Runs at most once, timeoutMillis after scheduling; it cancels the whole timer, so nothing
     * else on it runs, then marks the activity as timed out.
     */
    class BackNavigationTask(
        private val activity: PrebidMobileRenderActivity
    ) : TimerTask() {
        override fun run() {
            activity.timer.cancel()
            activity.timedOut = true
        }
    }

    val timer = Timer()

    private var backNavigationTask: BackNavigationTask? = null

    @Suppress("Deprecation")
    override fun onBackPressed() {
        if (timedOut) {
            XMediatorLogger.warning(Category.prebidMobile) { "$logTag PrebidMobileRenderActivity#onBackPressed -> by timeout $timeoutMillis ms" }
            adEventRef.get()?.onFailed("on_back_pressed_by_timeout")
            finishAfterTransition()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        logTag = intent.getStringExtra("LOG_TAG") ?: ""

        // Pins the activity to whatever orientation it has at creation, so turning the device does
        // not change it while the ad shows.
        val orientation = resources.configuration.orientation
        requestedOrientation =
            if (orientation == Configuration.ORIENTATION_PORTRAIT)
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        setContentView(R.layout.prebid_adwrapper_rendering_layout)

        // Scheduled before the ad is loaded, so the 10 seconds cover both loading and showing.
        backNavigationTask = BackNavigationTask(this).apply { timer.schedule(this, timeoutMillis) }

        interstitialController = InterstitialController(this, controllerListener)

        // With no params stored under logTag, the else branch reports params_unavailable and
        // finishes without loading.
        val params = ParamsCache.cache[logTag]
        if (params != null) {
            val bidResponse = params.bidResponse
            val responseId = bidResponse.a

            // Collect the targeting of the cached response, if there is one
            BidResponseCache.a()
            val cachedResponses = BidResponseCache.a
            // Merges the maps from every bid of every seatbid, so a later duplicate key overwrites
            // an earlier one. Only whether the result is null decides the branch below.
            var targeting: HashMap<String, String>? = null
            val cachedResponse = if (cachedResponses.containsKey(responseId)) cachedResponses[responseId] else null
            if (cachedResponse != null) {
                targeting = HashMap()
                for (seatbid in cachedResponse.b) {
                    for (bid in seatbid.a) {
                        if (bid.a() != null) {
                            targeting.putAll(bid.a().a)
                        }
                    }
                }
            }

            val adUnitConfiguration = params.adUnitConfiguration
            if (targeting == null) {
                // With no cached response, the original configuration and bid response go to the
                // controller unchanged.
                interstitialController?.a(adUnitConfiguration, bidResponse)
            } else {
                interstitialController?.let { controller ->
                    val isRewarded = adUnitConfiguration.a

                    // Take the response out of the cache
                    BidResponseCache.a()
                    LogUtil.a("BidResponseCache", "POPPING the response")
                    val responses = BidResponseCache.a
                    var response: BidResponse? = null
                    if (responses.containsKey(responseId)) {
                        // Removing the entry means a later lookup with the same responseId finds
                        // nothing, so the same cached response is not used twice.
                        response = responses.remove(responseId)
                    } else {
                        LogUtil.g("BidResponseCache", "No cached ad to retrieve in the final map")
                    }
                    LogUtil.a("BidResponseCache", "Cached ad count after popping: " + responses.size)

                    if (response == null) {
                        // When the entry is already gone, an AdException is raised through the
                        // controller instead of loading.
                        controller.b?.d(AdException("SDK internal error", "No bid response found in the cache"))
                    } else {
                        val configuration = AdUnitConfiguration()
                        configuration.a = isRewarded
                        controller.a(configuration, response)
                    }
                }
            }
        } else {
            XMediatorLogger.warning(Category.prebidMobile) { "$logTag PrebidMobileRenderActivity#onCreate: Params unavailable" }
            adEventRef.get()?.onFailed("params_unavailable")
            finish()
        }
    }

    override fun onDestroy() {
        // compareAndSet makes a repeated onDestroy skip teardown, and setting active to false
        // makes the listener's load callback return early.
        if (active.compareAndSet(true, false)) {
            backNavigationTask?.cancel()
            // Cancelling and then purging drops the timer's thread and any queued tasks, so
            // BackNavigationTask cannot fire after the activity is gone.
            timer.cancel()
            timer.purge()
            backNavigationTask = null

            interstitialController?.let { controller ->
                controller.a.c()
                controller.b = null
                controller.d = null
            }
            // Clearing this also makes the load callback below return at its null check.
            interstitialController = null
        }

        XMediatorLogger.info(Category.prebidMobile) { "$logTag PrebidMobileRenderActivity#onDestroy" }
        super.onDestroy()
    }

    private val controllerListener: InterstitialControllerListener =
        object : InterstitialControllerListener {
            // Reports onLoaded first and then shows the ad, choosing the display or video path by
            // the ordinal of controller.c. Any other ordinal only logs an error.
            override fun a() {
                if (!active.get()) {
                    return
                }

                adEventRef.get()?.onLoaded()

                // The controller is null once onDestroy has run.
                val controller = interstitialController ?: return
                val adFormat = controller.c
                if (adFormat == null) {
                    LogUtil.b("InterstitialController", "show: Failed. AdUnitIdentifierType is not defined!")
                    return
                }
                val interstitialView = controller.a
                when (adFormat.ordinal) {
                    // display interstitial
                    1 -> {
                        val manager = interstitialView.b
                        // A failure while showing is not rethrown. It is wrapped in an AdException
                        // and passed on only if interstitialView.f is set.
                        try {
                            manager.a(interstitialView.a.c)
                            manager.b(interstitialView.context, interstitialView)
                        } catch (e: Exception) {
                            LogUtil.b("InterstitialView", "Interstitial failed to show:" + Log.getStackTraceString(e))
                            val adException = AdException("SDK internal error", e.message)
                            interstitialView.f?.a(adException)
                        }
                    }
                    // video interstitial
                    3 -> {
                        val manager = interstitialView.b
                        try {
                            val configuration = interstitialView.a.c
                            manager.a(configuration)
                            val video = InterstitialVideo(interstitialView.context, interstitialView, manager, configuration)
                            interstitialView.g = video
                            val transactionManager = interstitialView.a.d
                            val transaction = transactionManager.a()
                            // True when another creative follows the current one. For example,
                            // with 3 entries an index f of 1 gives 1 < 2, which is true, while f
                            // of 2 gives false. A null transaction leaves it false.
                            var hasNextCreative = false
                            if (transaction != null) {
                                hasNextCreative = transactionManager.f < transaction.a.size - 1
                            }
                            video.u = hasNextCreative
                            val shownVideo = interstitialView.g
                            shownVideo.r = a_2(interstitialView, 11)
                            shownVideo.show()
                        } catch (e: Exception) {
                            // Handled the same way as a failure on the display path.
                            LogUtil.b("InterstitialView", "Video interstitial failed to show:" + Log.getStackTraceString(e))
                            val adException = AdException("SDK internal error", e.message)
                            interstitialView.f?.a(adException)
                        }
                    }
                    else -> LogUtil.b(
                        "InterstitialController",
                        "show: Failed. Did you specify correct AdUnitConfigurationType? Supported types: VAST, INTERSTITIAL. Provided type: " + controller.c
                    )
                }
            }

            override fun onInterstitialClicked() {
                adEventRef.get()?.onInterstitialClicked()
            }

            // After the close is reported the activity finishes, which leads to onDestroy and the
            // teardown there.
            override fun b() {
                adEventRef.get()?.onClosed()

                finish()
            }

            // Cancels the timer once the ad is displayed. If BackNavigationTask has not fired yet,
            // timedOut stays false and the back button keeps being ignored.
            override fun c() {
                adEventRef.get()?.onDisplayed()

                timer.cancel()
            }

            override fun d(exception: AdException) {
                // A null exception message is reported as "unknown", and the activity then
                // finishes.
                adEventRef.get()?.onFailed(exception.message ?: "unknown")

                finish()
            }
        }

    companion object {
        /**
         * Shared by every instance and assigned by other code. If the event object has been
         * garbage collected, all of the reports above are silently skipped through the safe calls.
         */
        var adEventRef: WeakReference<PrebidMobileAdEvent?> = WeakReference(null)
    }
}
