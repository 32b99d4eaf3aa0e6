/*
 * Runs one of sixteen single-argument handlers, selected by the integer kind given at
 * construction, with target as the object each handler acts on. Each branch casts target and the
 * argument to the types that kind expects, so a target that doesn't match its kind fails with a
 * ClassCastException only when the router is invoked. Kinds 0 to 14 are listed. Any other kind
 * uses the else branch, which takes a reflective Constructor as target and passes the incoming
 * Throwable to it as the single constructor argument. The result is whatever the chosen handler
 * returns.
 */
package com.drabenex.xmediator.consent.infrastructure

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.domain.adrepository.WaterfallInstanceResolverAdRepo
import com.drabenex.xmediator.core.domain.banner.impressiontracking.ImpressionNotifier
import com.drabenex.xmediator.core.domain.banner.impressiontracking.ImpressionStatus
import com.drabenex.xmediator.core.domain.fullscreen.TargetingParser
import com.drabenex.xmediator.core.domain.initialization.MediationResultNotifier
import com.drabenex.xmediator.core.domain.tracking.GlobalStatService
import com.drabenex.xmediator.core.domain.tracking.SaveLastActivityTimeCoroutine
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.infrastructure.CrashReportSerializer
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.internal.BidLoadCallback
import com.drabenex.xmediator.mediation.applovin.internal.MaxBidRequester
import com.drabenex.xmediator.mediation.ironsource.init.LogMessageSupplier
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleBannerC2SAdapter
import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleBannerLoadListener
import com.drabenex.xmediator.mediation.pangle.utils.pangleBidder
import com.ironsource.oh
import com.sellevan.common.X3MPlatformExtension
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.EventViewerActivity
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.ViewerEventUI
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.view.InAppNetworkTestingActivity
import com.weldedor.android.xmediator.core.fullscreen.AutoLoadingFullscreen

import database.DatabaseConnection

import java.lang.reflect.Constructor

import org.json.JSONArray

// Routes a single-argument callback to the handler selected by [kind].
class ConsentResultRouter(
    val target: Any?,
    val kind: Int
) : Function1<Any?, Any?> {

    /**
     * Needed for the casts to SafeContinuation<Any> and Function1<Any?, Unit>; erasure means only
     * the raw class is checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (kind) {
        // Kind 0 writes the TC string before notifying, so listeners that read tcString during
        // onTcStringChanged see the updated value.
        0 -> with(target as SharedPreferencesConsentListener) { { it: String ->

            tcString.set(it)
            // Each listener gets the same string that was just stored.
            listeners.forEach { listener -> listener.onTcStringChanged(it) }
        } }(p1 as String)
        // Kind 1 passes the continuation to setContinuation, with the resolver as its explicit
        // first argument.
        1 -> with(target as WaterfallInstanceResolverAdRepo) { { continuation: SafeContinuation<Any> ->

            WaterfallInstanceResolverAdRepo.setContinuation(this, continuation)
        } }(p1 as SafeContinuation<Any>)
        // Kind 2 forwards the impression status to the notifier's handler.
        2 -> with(target as ImpressionNotifier) { { status: ImpressionStatus ->

            ImpressionNotifier.handleImpressionResult(this, status)
        } }(p1 as ImpressionStatus)
        // Kind 3 formats a single targeting entry; the formatted value is what this router
        // returns.
        3 -> with(target as TargetingParser) { { entry: TargetingParser.TargetingEntry ->

            TargetingParser.formatEntry(this, entry)
        } }(p1 as TargetingParser.TargetingEntry)
        // In kind 4 the target is itself a callback, and notifyCallback gets both it and the
        // mediation result.
        4 -> with(target as Function1<Any?, Unit>) { { mediationResult: MediationResult ->

            MediationResultNotifier.notifyCallback(this, mediationResult)
        } }(p1 as MediationResult)
        // Kind 5 stores a new last-activity time through GlobalStatService, with the coroutine
        // object as target.
        5 -> with(target as SaveLastActivityTimeCoroutine) { { newLastActivityTime: kotlin.time.b ->

            GlobalStatService.setLastActivityTime(this, newLastActivityTime)
        } }(p1 as kotlin.time.b)
        // Kind 6 reads the element at the given integer from the JSON array, and that element is
        // returned.
        6 -> with(target as JSONArray) { { value: Int ->

            CrashReportSerializer.readElement(this, value)
        } }(p1 as Int)
        // Kind 7 starts a load on maxBanner, with a callback that pairs this requester with the
        // continuation.
        7 -> with(target as MaxBidRequester) { { continuation: SafeContinuation<Any> ->

            maxBanner.load(BidLoadCallback(this, continuation))
            // Written out so that the branch returns Unit.
            Unit
        } }(p1 as SafeContinuation<Any>)
        // Kind 8 logs a debug message, then loads a Pangle banner for the slot's bid ID.
        8 -> with(target as PangleBannerC2SAdapter) { { continuation: SafeContinuation<Any> ->

            XMediatorLogger.debug(Category.pangleBidder, LogMessageSupplier(this, 5))

            // bannerSize is read once so that width and height below come from the same value.
            val size = bannerSize

            // The listener holds the continuation and this adapter, so the load outcome can reach
            // both.
            PAGBannerAd.loadAd(
                bidSlot.bidID,
                PAGBannerRequest(PAGBannerSize(size.width, size.height)),
                PangleBannerLoadListener(continuation, this)
            )
        } }(p1 as SafeContinuation<Any>)
        // Kind 9 passes the state to the target through helper b on v.
        9 -> with(target as com.ironsource.sdk.controller.v) { { state: oh ->

            com.ironsource.sdk.controller.v.b(this, state)
        } }(p1 as oh)
        // Kind 10 passes the connection to the target's member f.
        10 -> with(target as com.moloco.sdk.acm.db.e) { { connection: DatabaseConnection ->

            f(connection)
        } }(p1 as DatabaseConnection)
        // Kind 11 forwards the init result to videoAdSetupResult.
        11 -> with(target as X3MPlatformExtension) { { it: InitResult ->

            X3MPlatformExtension.videoAdSetupResult(this, it)
        } }(p1 as InitResult)
        // Kind 12 passes the clicked event row to the activity's click handler.
        12 -> with(target as EventViewerActivity) { { clickedEvent: ViewerEventUI ->

            EventViewerActivity.onEventClicked(this, clickedEvent)
        } }(p1 as ViewerEventUI)
        // Kind 13 forwards the chosen network, given as an Int, to onItemClicked.
        13 -> with(target as InAppNetworkTestingActivity) { { net: Int ->

            InAppNetworkTestingActivity.onItemClicked(this, net)
        } }(p1 as Int)
        // Kind 14 forwards the new eCPM value, as a Float, to onEcpmUpdated.
        14 -> with(target as AutoLoadingFullscreen) { { newEcpm: Float ->

            AutoLoadingFullscreen.onEcpmUpdated(this, newEcpm)
        } }(p1 as Float)
        else -> with(target as Constructor<Any>) { { cause: Throwable ->
            newInstance(cause) as Throwable
        } }(p1 as Throwable)
    }
}
