/*
 * Routes callbacks from many unrelated listener interfaces to one untyped delegate, casting it on
 * each call to the type that callback needs. An instance therefore serves only the callbacks that
 * match the delegate it was built with, and any other callback fails with ClassCastException. The
 * secondary constructors choose the delegate: an ad source, a weakly held ad view, an activity, a
 * collection or handler picked by number, or an animation spec. Ad-view callbacks check the
 * bridge's state before handing a task to n_2.a. Loader callbacks report to the DASH source's
 * event dispatcher and then update its manifest, retry or timing state. No state is kept besides
 * the delegate.
 */
package app.adapter

import adbridge.AdClickTask
import adbridge.AdErrorTask
import adbridge.AdEventBridge
import adbridge.AdEventTask
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.WindowManager
import android.webkit.WebView
import androidx.compose.animation.core.l0_2
import androidx.compose.animation.core.m0
import animation.VectorSpecDelegate
import appstate.AppStateTracker
import audio.AudioEventTask
import audio.AudioRenderer
import boundary.BoundaryCasts
import com.google.gson.JsonIOException
import common.MultiPurposeHandler
import coppaapi.EmailCheckResult
import coppaapi.EmailStatus
import coppastore.ResultCallback
import coppastore.StoredEmail
import app.consent.CoppaPresenter
import creative.AdSource
import app.animation.BrokenCreativeEvent
import app.animation.ClickEvent
import app.animation.PrivacySheetParams
import dash.DashSource
import dash.IsoTimeParser
import display.DisplayCallback
import display.DisplayProvider
import events.InputHandler
import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSLog
import games.my.mrgs.coppa.MRGSCOPPAShowResult
import games.my.mrgs.coppa.internal.ResultHandler
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.internal.MRGSLifecycleModule
import games.my.mrgs.internal.diagnostics.SelfDiagnostics
import games.my.mrgs.internal.f0_2
import games.my.mrgs.internal.q0_2
import games.my.mrgs.internal.t0_2
import games.my.mrgs.internal.utils.ThreadUtils
import games.my.mrgs.internal.y0
import games.my.mrgs.internal.y_2
import games.my.mrgs.internal.z_2
import geometry.PackedSize
import hooks.ContextHook
import io.bidmachine.media3.common.ParserException
import io.bidmachine.media3.datasource.DataSourceException
import io.bidmachine.media3.datasource.HttpDataSource
import io.bidmachine.media3.exoplayer.dash.DashManifestStaleException
import io.bidmachine.media3.exoplayer.upstream.Loader
import io.bidmachine.rendering.measurer.CompositeHtmlMeasurer
import io.bidmachine.rendering.measurer.HtmlMeasurer
import io.bidmachine.util.SystemComponent
import io.bidmachine.util.n_2
import itemstore.ItemRegistry
import java.io.FileNotFoundException
import java.io.IOException
import java.lang.ref.WeakReference
import java.lang.reflect.InvocationHandler
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumSet
import java.util.Objects
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.serialization.descriptors.SerialDescriptor
import listeners.ItemsListener
import loading.LoadCallback
import loading.LoadExecutor
import loading.LoadTask
import loading.ParsingLoad
import manifest.DashManifestData
import measurement.MeasurerSource
import media.MediaLog
import media.TimeParsing
import menu.MenuCallback
import menu.MenuModel
import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import ports.PortHolder
import registry.ServiceRegistry
import shared.Component
import shared.ComponentFactory
import shared.FloatSpec
import source.ContinueLoadingCallback
import source.ContinuingLoader
import source.LoadInfo
import source.TrackSetArray
import tasks.MultiTask
import tracks.TrackSet
import udid.UdidCallback
import ui.ActionEvent
import viewevents.ViewListener
import webmessage.WebMessageCallback
import webmessage.WebMessageData

/**
 * Forwards the callbacks of many listener interfaces to the wrapped [delegate].
 */
class ListenerAdapter(val delegate: Any?) :
    WebMessageListenerBoundaryInterface,
    ResultCallback,
    androidx.appcompat.widget.q_2,
    m0,
    ViewListener,
    ContextHook,
    com.facebook.login.x_2,
    com.google.gson.internal.o_2,
    MenuCallback,
    ItemsListener,
    io.bidmachine.util.j_2,
    io.bidmachine.iab.mraid.a0_2,
    ContinueLoadingCallback,
    DisplayProvider,
    LoadCallback,
    ComponentFactory,
    io.bidmachine.rendering.ad.view.j_2 {

    constructor(source: AdSource) : this(source as Any?)

    /**
     * The ad view is held through a WeakReference, so the adapter does not keep it alive. The
     * controller callbacks read it back with get() and do nothing once it is gone.
     */
    constructor(adView: io.bidmachine.rendering.ad.view.i_2) : this(WeakReference(adView))

    constructor(config: io.bidmachine.rendering.internal.meanbackground.d_2) : this(config as Any?)

    // The number selects which kind of delegate is created.
    constructor(kind: Int) : this(
        when (kind) {
            // Kind 25 gives a concurrent map with initial capacity 16, which getCached reads. Kind
            // 26 gives a MultiPurposeHandler that create returns, kind 29 a LinkedHashSet, and any
            // other number falls through to androidx.compose.ui.graphics.b_2.
            25 -> ConcurrentHashMap<Any, Any>(16)
            26 -> MultiPurposeHandler(14)
            29 -> LinkedHashSet<Any>()
            else -> androidx.compose.ui.graphics.b_2()
        }
    )

    /**
     * A non-null vector gives an l0_2 built from value and vector, and a null one gives a plain
     * FloatSpec. Either way the spec is wrapped in VectorSpecDelegate, which f, o, p and q forward
     * to.
     */
    constructor(value: Float, vector: androidx.compose.animation.core.j_2?) : this(
        VectorSpecDelegate(if (vector != null) l0_2(value, vector) else FloatSpec(value))
    )

    /**
     * This activity delegate is what startActivityForResult calls into and what w returns.
     */
    constructor(activity: Activity) : this(activity as Any?)

    /**
     * The input argument is ignored; only handle() on the InputHandler delegate runs.
     */
    override fun A(input: Any) {
        (this.delegate as InputHandler).handle()
    }

    override fun B(adView: Any, error: io.bidmachine.util.e_2) {
        val adBridge = this.delegate as AdEventBridge
        // B forwards every error as AdErrorTask with number 0 and no state check, while i uses
        // number 1 and is gated by state.d(false).
        n_2.a(AdErrorTask(adBridge, error, 0))
    }

    /**
     * Only loadDurationMs reaches the source; elapsedRealtimeMs and released are not used.
     */
    override fun onCanceled(loadable: LoadTask, elapsedRealtimeMs: Long, loadDurationMs: Long, released: Boolean) {
        val load = loadable as ParsingLoad
        (this.delegate as DashSource).handleLoadCanceled(load, loadDurationMs)
    }

    override fun D(adView: Any, brokenCreativeEvent: BrokenCreativeEvent) {
        val adBridge = this.delegate as AdEventBridge
        // Broken-creative reports are dropped once the state's f flag is set; s is gated by the
        // same flag.
        if ((adBridge.state.f as AtomicBoolean).get()) {
            return
        }
        n_2.a(
            io.bidmachine.rendering.ad.view.e_2(
                5,
                adBridge,
                brokenCreativeEvent
            )
        )
    }

    override fun onCleared() {
    }

    override fun onItemsChanged(list: ArrayList<Any>, removed: Boolean) {
        val registry = this.delegate as ItemRegistry
        // Only removals change the registry; a notification with removed false is ignored.
        if (removed) {
            // The bulk removal holds the items list's lock, so other code locking the same list
            // never sees it half updated.
            synchronized(registry.items) {
                registry.items.removeAll(list)
            }
            return
        }
    }

    override fun onStarted(loadable: LoadTask, elapsedRealtimeMs: Long, loadDurationMs: Long, retryCount: Int) {
        val load = loadable as ParsingLoad
        val dashSource = this.delegate as DashSource
        val info: LoadInfo
        // The first attempt (retryCount 0) is described by its dataSpec, and retries by the time
        // spent so far.
        if (retryCount == 0) {
            info = LoadInfo(load.dataSpec)
        } else {
            info = LoadInfo(loadDurationMs)
        }
        // -9223372036854775807L fills both media time arguments; onError uses the same value as
        // its "no delay set" marker.
        dashSource.eventDispatcher.loadStarted(
            info, load.dataType, -1, null, 0, null,
            -9223372036854775807L, -9223372036854775807L, retryCount
        )
    }

    fun onControllerLoaded(adController: io.bidmachine.rendering.internal.controller.d_2) {
        // get() returns null after the view is collected, and the load result is then dropped. The
        // view is notified only when adView.f.d(true) returns true.
        val adView = (this.delegate as WeakReference<*>).get() as io.bidmachine.rendering.ad.view.i_2?
        if (adView != null && adView.f.d(true)) {
            io.bidmachine.rendering.internal.u_2.g(adView.b, "notifyAdLoaded", false)
            n_2.a(io.bidmachine.rendering.ad.view.a_2(adView, 4))
        }
    }

    fun onControllerFailedToLoad(
        adController: io.bidmachine.rendering.internal.controller.d_2,
        error: io.bidmachine.util.e_2
    ) {
        // This uses the same guard as onControllerLoaded but calls f.d(false). The error goes both
        // into the log format and into the c_2 task.
        val adView = (this.delegate as WeakReference<*>).get() as io.bidmachine.rendering.ad.view.i_2?
        if (adView != null && adView.f.d(false)) {
            io.bidmachine.rendering.internal.u_2.g(adView.b, "notifyAdFailToLoad - %s", true, error)
            n_2.a(io.bidmachine.rendering.ad.view.c_2(adView, error, 0))
        }
    }

    fun getCached(descriptor: SerialDescriptor, key: kotlinx.serialization.json.internal.q_2): Any? {
        // This is a two-level lookup: descriptor selects an inner map, and key selects the value
        // in it. A missing inner map and a missing entry both return null.
        val map = (this.delegate as ConcurrentHashMap<*, *>)[descriptor] as Map<*, *>?
        val value = if (map != null) map[key] else null
        if (value == null) {
            return null
        }
        return value
    }

    fun inset(left: Float, top: Float, right: Float, bottom: Float) {
        // Shrinks the drawing size by the four insets and then moves the origin to the top-left
        // inset.
        val drawContext = this.delegate as com.google.android.play.core.integrity.g
        val canvas = drawContext.H()
        // Example: a 100 by 50 area with left 10, top 5, right 10 and bottom 5 becomes 80 by 40,
        // and the canvas is then translated by (10, 5).
        val newSize = com.facebook.appevents.f_2.a(
            PackedSize.width(drawContext.J()) - (right + left),
            PackedSize.height(drawContext.J()) - (bottom + top)
        )
        // The negated >= form also rejects NaN, because NaN >= 0 is false. The check runs before
        // M, so an oversized inset throws and leaves size and canvas untouched.
        if (!(PackedSize.width(newSize) >= 0.0f) || !(PackedSize.height(newSize) >= 0.0f)) {
            throw IllegalArgumentException("Width and height must be greater than or equal to zero")
        }
        drawContext.M(newSize)
        canvas.a(left, top)
    }

    fun onActivityResumed(activity: Activity) {
        val mRGSService = this.delegate as t0_2
        games.my.mrgs.internal.diagnostics.b_2.a.activityResumed = true
        MRGSLog.d("MRGService#onActivityResumed called: " + activity.javaClass.name)
        val currentTimeMillis = System.currentTimeMillis()
        // Only lifecycle modules in the list get onStart, and any other module is skipped. The log
        // then reports how long this loop took.
        for (moduleObj in mRGSService.c.a) {
            val lifecycleModule = moduleObj as f0_2
            if (lifecycleModule is MRGSLifecycleModule) {
                lifecycleModule.onStart(activity)
            }
        }
        MRGSLog.d(
            "[TIMING] MRGService#onActivityResumed took " + (System.currentTimeMillis() - currentTimeMillis) + "ms"
        )
    }

    fun onApplicationStarted(activity: Activity) {
        val mRGSService = this.delegate as t0_2
        MRGSLog.d("App is starting")
        val sessionManager = games.my.mrgs.internal.diagnostics.b_2.a
        sessionManager.appStarting = true
        // Removing stopTask cancels a stop that was posted but has not yet run, so it cannot fire
        // after this start.
        sessionManager.handler.removeCallbacks(sessionManager.stopTask)
        MRGSLog.d("MRGService#onApplicationStarted called: " + activity.javaClass.name)
        AppStateTracker.getInstance().started = true
        val currentTimeMillis = System.currentTimeMillis()
        mRGSService.p.a()
        // Resets the static flag and counter pairs on q0_2 and y0 to false and 0 for the new
        // start.
        q0_2.e = false
        q0_2.f = 0L
        y0.d = false
        y0.e = 0L
        val sessionManager2 = ServiceRegistry.session() as z_2
        // runCheckScheduled keeps runCheckTask from being queued again while the flag is set. The
        // delay comes from the APPLICATION_RUN diagnostics test.
        if (!sessionManager.runCheckScheduled) {
            sessionManager.runCheckScheduled = true
            sessionManager.handler.postDelayed(sessionManager.runCheckTask, SelfDiagnostics.Tests.APPLICATION_RUN.f())
        }
        sessionManager2.i = com.facebook.appevents.cloudbridge.a_2.P()
        // A new session id is made only when i is at least 300 above j. Example: i 1300 with j
        // 1000 gives a new id, while j 1100 keeps the old one. The id is a UUID with its dashes
        // removed.
        if (sessionManager2.i - sessionManager2.j >= 300) {
            sessionManager2.h = UUID.randomUUID().toString().replace("-", "")
            MRGSLog.d("generateNewSessionId: " + sessionManager2.h)
        }
        // On a day change, todaySessionKey is zeroed before currentDayKey is set to today, so
        // later starts on the same day skip this block.
        if (com.facebook.appevents.cloudbridge.a_2.t("currentDayKey") != com.facebook.appevents.cloudbridge.a_2.i()) {
            com.facebook.appevents.cloudbridge.a_2.K(
                0,
                "todaySessionKey"
            )
            com.facebook.appevents.cloudbridge.a_2.K(
                com.facebook.appevents.cloudbridge.a_2.i(),
                "currentDayKey"
            )
        }
        sessionManager.sessionStarted = true
        val config = com.facebook.appevents.cloudbridge.a_2.v(
            "MRGServiceApplication",
            null
        )
        // registerTime stays -1 when the lookup throws NullPointerException. Otherwise the stored
        // Int is multiplied by 1000, so 1700 becomes 1,700,000.
        var registerTime = -1L
        try {
            registerTime = (z_2.j(config)["applicationRegisterTime"] as Int).toLong() * 1000L
        } catch (ignored: NullPointerException) {
        }
        // A zero, negative or missing register time all count as a first run.
        val isFirstRun = registerTime <= 0L
        val applicationRunInfo = y_2(sessionManager2, isFirstRun)
        val instance = MRGSDevice.getInstance() as games.my.mrgs.internal.t_2
        // The run info is not used here; it travels inside the UdidCallback handed to getOpenUDID.
        instance.getOpenUDID(UdidCallback(0, instance, applicationRunInfo))
        // onAppStart runs only after this start's session id and day keys are in place.
        for (moduleObj in mRGSService.c.a) {
            val lifecycleModule = moduleObj as f0_2
            if (lifecycleModule is MRGSLifecycleModule) {
                lifecycleModule.onAppStart(activity)
            }
        }
        // The last step goes through ThreadUtils.invokeInBackground, so the timing log below
        // covers only the work done before it.
        ThreadUtils.invokeInBackground(MultiTask(6, mRGSService, sessionManager2))
        MRGSLog.d(
            "[TIMING] MRGService#onApplicationStarted took " + (System.currentTimeMillis() - currentTimeMillis) + "ms"
        )
    }

    fun onAudioSinkError(error: Exception?) {
        // The error is always logged, but the event is posted only when the dispatcher has a
        // handler.
        MediaLog.error("MediaCodecAudioRenderer", "Audio sink error", error)
        val dispatcher = (this.delegate as AudioRenderer).eventDispatcher
        val handler = dispatcher.handler
        if (handler != null) {
            handler.post(AudioEventTask(dispatcher, error, 8))
        }
    }

    fun onChildPrepared() {
        val hlsSampleStreamWrapper = this.delegate as io.bidmachine.media3.exoplayer.hls.k_2
        // r counts children still preparing. Only the call that brings it to 0 or below builds the
        // track list; with three children, the first two calls return at 2 and 1.
        hlsSampleStreamWrapper.r--
        if (hlsSampleStreamWrapper.r > 0) {
            return
        }
        // The first pass sums the track-group counts of every wrapper in t, so the array can be
        // sized exactly.
        var n = 0
        for (hlsSampleStreamWrapper2 in hlsSampleStreamWrapper.t) {
            hlsSampleStreamWrapper2.h()
            n += hlsSampleStreamWrapper2.I.length
        }
        val r0s = arrayOfNulls<TrackSet>(n)
        var i = 0
        // The second pass copies groups in wrapper order, with i running across wrappers. Lengths
        // 2 and 3 fill slots 0 to 1 and then 2 to 4. h() is called before each read of I, as in
        // the first pass.
        for (hlsSampleStreamWrapper3 in hlsSampleStreamWrapper.t) {
            hlsSampleStreamWrapper3.h()
            val i2 = hlsSampleStreamWrapper3.I.length
            var i4 = 0
            while (i4 < i2) {
                hlsSampleStreamWrapper3.h()
                r0s[i] = hlsSampleStreamWrapper3.I.get(i4)
                i4++
                i++
            }
        }
        // s is assigned before q.onPrepared runs, so the combined array is already in place during
        // that call.
        hlsSampleStreamWrapper.s = TrackSetArray(r0s)
        hlsSampleStreamWrapper.q.onPrepared(hlsSampleStreamWrapper)
    }

    /**
     * Moves the canvas origin without changing the size, unlike inset.
     */
    fun translate(dx: Float, dy: Float) {
        (this.delegate as com.google.android.play.core.integrity.g).H().a(dx, dy)
    }

    override fun a() {
        // Passes views.a to p_2.E and views.b to p_2.i0, in that order.
        val views = this.delegate as io.bidmachine.rendering.internal.view.d_2
        io.bidmachine.util.p_2.E(views.a)
        io.bidmachine.util.p_2.i0(views.b)
    }

    override fun c(): Boolean {
        return false
    }

    /**
     * The context is ignored: every call returns the same MultiPurposeHandler from kind 26, so all
     * callers share one component.
     */
    override fun create(context: Context?): Component {
        return this.delegate as MultiPurposeHandler
    }

    override fun f(
        initialValue: androidx.compose.animation.core.j_2,
        targetValue: androidx.compose.animation.core.j_2,
        initialVelocity: androidx.compose.animation.core.j_2
    ): androidx.compose.animation.core.j_2 {
        // f, o, p and q only forward, and all of the animation math lives in the wrapped
        // VectorSpecDelegate.
        return (this.delegate as VectorSpecDelegate).f(initialValue, targetValue, initialVelocity)
    }

    /**
     * The menu goes to a_2.H, and allClosing is not used.
     */
    override fun onMenuClosed(menu: MenuModel, allClosing: Boolean) {
        (this.delegate as androidx.appcompat.app.a_2).H(menu)
    }

    override fun getId(): String? {
        return null
    }

    override fun getSupportedFeatures(): Array<String> {
        // Both features are advertised to the WebView boundary, and onPostMessage handles the
        // array-buffer payload type that the second one enables.
        return arrayOf("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER")
    }

    override fun h(adView: Any) {
        val adBridge = this.delegate as AdEventBridge
        // h dispatches AdEventTask number 2 only when state.i() is true. Elsewhere j and x use 0,
        // k uses 3, onAdLoaded 4, onAdExpired 5 and x also 1.
        if (!adBridge.state.i()) {
            return
        }
        n_2.a(AdEventTask(adBridge, 2))
    }

    override fun hasId(): Boolean {
        return false
    }

    override fun i(adView: Any, error: io.bidmachine.util.e_2) {
        val adBridge = this.delegate as AdEventBridge
        // i uses state.d(false) and onAdLoaded uses d(true), so both load outcomes pass through
        // the same check with a success flag.
        if (!adBridge.state.d(false)) {
            return
        }
        n_2.a(AdErrorTask(adBridge, error, 1))
    }

    override fun j(adView: Any) {
        val adBridge = this.delegate as AdEventBridge
        // j and k share state.e and differ only in the flag passed and the task number, 0 versus
        // 3.
        if (!adBridge.state.e(false)) {
            return
        }
        n_2.a(AdEventTask(adBridge, 0))
    }

    override fun k(adView: Any) {
        val adBridge = this.delegate as AdEventBridge
        if (!adBridge.state.e(true)) {
            return
        }
        n_2.a(AdEventTask(adBridge, 3))
    }

    override fun onCompleted(loadable: LoadTask, elapsedRealtimeMs: Long, loadDurationMs: Long) {
        val load = loadable as ParsingLoad
        val dashSource = this.delegate as DashSource
        // Completion is reported first, and only then is it decided whether the new manifest
        // replaces the current one.
        val info = LoadInfo(loadDurationMs)
        dashSource.eventDispatcher.loadCompleted(
            info, load.dataType, -1, null, 0, null,
            -9223372036854775807L, -9223372036854775807L
        )
        val newManifest = load.result as DashManifestData
        val oldManifest = dashSource.manifest
        // With no current manifest there are no old periods, so periodIndex stays 0.
        val oldPeriodCount = if (oldManifest == null) 0 else oldManifest.periods.size
        val newFirstPeriodStartTimeMs = newManifest.period(0).startMs
        // periodIndex counts old periods that start before the new manifest's first period.
        // Example: old starts 0, 10 and 20 ms with a new first start of 10 give 1, which is later
        // added to firstPeriodId.
        var periodIndex = 0
        while (periodIndex < oldPeriodCount &&
            dashSource.manifest.period(periodIndex).startMs < newFirstPeriodStartTimeMs
        ) {
            periodIndex++
        }
        if (newManifest.dynamic) {
            var upToDate = false
            // If more old periods remain from periodIndex on than the new manifest holds, the new
            // manifest is treated as out of sync.
            if (oldPeriodCount - periodIndex <= newManifest.periods.size) {
                val expiredPublishTimeUs = dashSource.expiredPublishTimeUs
                // publishTimeMs times 1000 gives microseconds to compare with
                // expiredPublishTimeUs. With no expiry recorded, any publish time is accepted.
                if (expiredPublishTimeUs == -9223372036854775807L ||
                    newManifest.publishTimeMs * 1000L > expiredPublishTimeUs
                ) {
                    upToDate = true
                } else {
                    MediaLog.warn(
                        "DashMediaSource",
                        "Loaded stale dynamic manifest: " + newManifest.publishTimeMs + ", " +
                            dashSource.expiredPublishTimeUs
                    )
                }
            } else {
                MediaLog.warn("DashMediaSource", "Loaded out of sync manifest")
            }
            if (upToDate) {
                dashSource.staleReloadAttempts = 0
            } else {
                // Post-increment means the count before this attempt is compared with the policy
                // minimum, while the delay uses the new count. Retries therefore wait 0, 1000,
                // 2000 ms and so on, capped at 5000. Once the minimum is reached, the stale
                // exception is stored and the old manifest stays.
                if (dashSource.staleReloadAttempts++ < dashSource.errorPolicy.minRetryCount(load.dataType)) {
                    val delayMs = Math.min((dashSource.staleReloadAttempts - 1) * 1000, 5000).toLong()
                    dashSource.handler.postDelayed(dashSource.refreshManifestTask, delayMs)
                    return
                }
                dashSource.fatalError = DashManifestStaleException()
                return
            }
        }
        // A static manifest skips every stale check and is always accepted.
        dashSource.manifest = newManifest
        // loadPending survives only for dynamic manifests; a static one clears it.
        dashSource.loadPending = newManifest.dynamic and dashSource.loadPending
        // The start time is the end time minus the duration, so elapsed 5000 with duration 300
        // gives 4700.
        dashSource.loadStartMs = elapsedRealtimeMs - loadDurationMs
        dashSource.loadEndMs = elapsedRealtimeMs
        // Periods that fell off the front advance the id base by their count.
        dashSource.firstPeriodId += periodIndex
        synchronized(dashSource.uriLock) {
            // Only replace the URI if it was not changed while this load was running.
            if (load.dataSpec.uri === dashSource.manifestUri) {
                val location = dashSource.manifest.location
                // A location given in the manifest wins; otherwise the URI last read by the data
                // source is used.
                dashSource.manifestUri = location ?: load.dataSource.lastUri
            }
        }
        val currentManifest = dashSource.manifest
        // Clock sync runs only for a dynamic manifest and only while no offset is known. Otherwise
        // the manifest is processed directly at the end.
        if (currentManifest.dynamic && dashSource.timeOffsetMs == -9223372036854775807L) {
            val utcTiming = currentManifest.utcTiming
            if (utcTiming != null) {
                val scheme = utcTiming.b
                if (Objects.equals(scheme, "urn:mpeg:dash:utc:direct:2014") ||
                    Objects.equals(scheme, "urn:mpeg:dash:utc:direct:2012")
                ) {
                    try {
                        // The direct schemes carry the time in the manifest itself, and the offset
                        // is that parsed time minus loadEndMs. Example: 10,000 with loadEndMs
                        // 9,200 gives an offset of 800.
                        dashSource.timeOffsetMs = TimeParsing.parseXsDateTime(utcTiming.c) - dashSource.loadEndMs
                        dashSource.processManifest(true)
                    } catch (e: ParserException) {
                        // On a parse failure, onTimingError is called and processManifest is
                        // skipped here.
                        dashSource.onTimingError(e)
                    }
                } else if (Objects.equals(scheme, "urn:mpeg:dash:utc:http-iso:2014") ||
                    Objects.equals(scheme, "urn:mpeg:dash:utc:http-iso:2012")
                ) {
                    // The http-iso and http-xsdate schemes both fetch the time through loadTiming
                    // and differ only in the parser passed.
                    dashSource.loadTiming(utcTiming, IsoTimeParser())
                } else if (Objects.equals(scheme, "urn:mpeg:dash:utc:http-xsdate:2014") ||
                    Objects.equals(scheme, "urn:mpeg:dash:utc:http-xsdate:2012")
                ) {
                    dashSource.loadTiming(utcTiming, MultiPurposeHandler(12))
                } else if (Objects.equals(scheme, "urn:mpeg:dash:utc:ntp:2014") ||
                    Objects.equals(scheme, "urn:mpeg:dash:utc:ntp:2012")
                ) {
                    dashSource.loadNtpOffset()
                } else {
                    dashSource.onTimingError(IOException("Unsupported UTC timing scheme"))
                }
                // Every timing branch returns, so the final processManifest call is reached only
                // when no clock sync is needed.
                return
            }
            // A dynamic manifest without a UTC timing element falls back to the NTP offset.
            dashSource.loadNtpOffset()
            return
        }
        dashSource.processManifest(true)
    }

    override fun onSubMenuOpened(menu: MenuModel): Boolean {
        // The submenu is reported as handled even when the window has no callback.
        val windowCallback = (this.delegate as androidx.appcompat.app.a_2).l.callback
        if (windowCallback != null) {
            windowCallback.onMenuOpened(108, menu)
        }
        return true
    }

    override fun onContinueLoading(loader: ContinuingLoader) {
        // The wrapper passes itself to its q callback for every continue-loading request.
        val adBridge = this.delegate as io.bidmachine.media3.exoplayer.hls.k_2
        adBridge.q.onContinueLoading(adBridge)
    }

    override fun o(
        l: Long,
        initialValue: androidx.compose.animation.core.j_2,
        targetValue: androidx.compose.animation.core.j_2,
        initialVelocity: androidx.compose.animation.core.j_2
    ): androidx.compose.animation.core.j_2 {
        return (this.delegate as VectorSpecDelegate).o(l, initialValue, targetValue, initialVelocity)
    }

    override fun onAdExpired(adView: Any) {
        val adBridge = this.delegate as AdEventBridge
        val state = adBridge.state
        // compareAndSet lets only the call that flips n from false to true move the state to
        // Expired and dispatch task 5. Calls made while n is already true return with no effect.
        val compareAndSet = (state.n as AtomicBoolean).compareAndSet(false, true)
        if (compareAndSet) {
            state.a(io.bidmachine.rendering.internal.state.a.a.Expired)
        }
        if (!compareAndSet) {
            return
        }
        n_2.a(AdEventTask(adBridge, 5))
    }

    override fun onAdLoaded(adView: Any) {
        val adBridge = this.delegate as AdEventBridge
        if (!adBridge.state.d(true)) {
            return
        }
        n_2.a(AdEventTask(adBridge, 4))
    }

    override fun onPostMessage(
        view: WebView,
        wmbiAny: InvocationHandler,
        uri: Uri,
        mainFrame: Boolean,
        replyProxyAny: InvocationHandler
    ) {
        // The boundary message, its ports and the reply proxy are each converted to adapter
        // objects before the WebMessageCallback delegate is called.
        val bi = BoundaryCasts.castTo(WebMessageBoundaryInterface::class.java, wmbiAny) as WebMessageBoundaryInterface
        val ports = bi.ports
        // Each raw port gets its own PortHolder in index order, and an empty port array gives an
        // empty array.
        val ncPorts = arrayOfNulls<PortHolder>(ports.size)
        for (i in ports.indices) {
            ncPorts[i] = PortHolder(
                28,
                false
            )
                .also {
                    it.port = BoundaryCasts.castTo(
                        WebMessagePortBoundaryInterface::class.java,
                        ports[i]
                    ) as WebMessagePortBoundaryInterface
                }
        }
        // With payload support, type 0 gives string data and type 1 array-buffer data. Any other
        // type gives null, and the delegate is then not called. Without payload support, the plain
        // data string is used.
        val data: WebMessageData? = if (WebViewFeatures.messagePayload.isSupported()) {
            val payloadBi = BoundaryCasts.castTo(
                WebMessagePayloadBoundaryInterface::class.java,
                bi.messagePayload
            ) as WebMessagePayloadBoundaryInterface
            val type = payloadBi.type
            when (type) {
                0 -> {
                    WebMessageData(payloadBi.asString, ncPorts)
                }
                1 -> {
                    WebMessageData(payloadBi.asArrayBuffer, ncPorts)
                }
                else -> {
                    null
                }
            }
        } else {
            WebMessageData(bi.data, ncPorts)
        }
        if (data != null) {
            val bi: IsomorphicObjectBoundaryInterface = BoundaryCasts.castTo(
                JsReplyProxyBoundaryInterface::class.java,
                replyProxyAny
            ) as JsReplyProxyBoundaryInterface
            // getOrCreatePeer returns the peer already attached to the reply proxy and uses the
            // b_2 factory only when none exists, so one proxy keeps one JsReplyProxyAdapter.
            val rp = bi.getOrCreatePeer(androidx.work.impl.utils.b_2(bi, 3)) as JsReplyProxyAdapter
            (this.delegate as WebMessageCallback).onPostMessage(
                view,
                data,
                uri,
                mainFrame,
                rp
            )
        }
    }

    override fun onSuccess(result: Any?) {
        val checkResult = result as EmailCheckResult
        val adapterWrapper = this.delegate as CoppaPresenter
        val adapter = adapterWrapper.dialog
        val appKeys = adapterWrapper.options
        val storage = adapterWrapper.storage
        // A missing dialog or context ends the call before storage is touched.
        if (adapter == null) return
        val context: Context = adapter.getContext() ?: return
        val statuses: MutableList<EmailStatus> = ArrayList(checkResult.statuses)
        var loggedIn = false
        // A single accepted status is enough to take the acceptance path.
        for (acct in statuses) {
            if (acct.accepted) {
                loggedIn = true
                break
            }
        }
        if (!loggedIn) {
            val unconfirmedEmails = ArrayList<StoredEmail>()
            val emails = storage.loadEmails()
            for (acct3 in statuses) {
                // Only statuses not marked valid are matched against stored emails by address, and
                // at most one stored email is removed per status.
                if (acct3.valid) continue
                for (email in emails) {
                    if (email.address.equals(acct3.email)) {
                        unconfirmedEmails.add(email)
                        break
                    }
                }
            }
            // Example: stored emails a and b with b invalid leave only a, which is saved back.
            emails.removeAll(unconfirmedEmails)
            storage.saveEmails(emails)
            // With no emails left, pendingState is cleared, the email page is shown and a message
            // from options.h.b and h.f follows.
            if (emails.isEmpty()) {
                adapterWrapper.pendingState = null
                val navigator = adapterWrapper.navigator
                val nextDestination = (navigator.pages as HashMap<*, *>)[
                    games.my.mrgs.coppa.internal.ui.pages.c_2::class.java
                ] as games.my.mrgs.coppa.internal.ui.pages.e_2?
                Log.d("MRGSCOPPA.Navigation", "show page: email")
                navigator.show(nextDestination)
                val dialog = adapterWrapper.dialog
                if (dialog != null) {
                    val localization = appKeys.h
                    dialog.showMessage(localization.b, localization.f)
                }
            }
            // Progress is hidden on this path whether or not any emails remain.
            adapterWrapper.dialog.hideProgress()
            return
        }
        // On acceptance, stored emails are removed, has_proceed_email is set, the agreement is
        // recorded, AGREEMENT_ACCEPTED goes to resultListener and the dialog closes.
        storage.preferences().edit().remove("emails").apply()
        storage.preferences().edit().putBoolean("has_proceed_email", true).apply()
        MRGSGDPR.getInstance().setUserHasAcceptedAgreement(context, false, true, appKeys.a)
        ResultHandler.b(adapterWrapper.resultListener, MRGSCOPPAShowResult.Reason.AGREEMENT_ACCEPTED)
        val dialog = adapterWrapper.dialog
        // A detached dialog is left alone; otherwise its WebView stops loading before the
        // dismissal.
        if (!dialog.isDetached) {
            dialog.webView.stopLoading()
            dialog.dismissAllowingStateLoss()
        }
    }

    override fun p(
        initialValue: androidx.compose.animation.core.j_2,
        targetValue: androidx.compose.animation.core.j_2,
        initialVelocity: androidx.compose.animation.core.j_2
    ): Long {
        return (this.delegate as VectorSpecDelegate).p(initialValue, targetValue, initialVelocity)
    }

    override fun q(
        l: Long,
        initialValue: androidx.compose.animation.core.j_2,
        targetValue: androidx.compose.animation.core.j_2,
        initialVelocity: androidx.compose.animation.core.j_2
    ): androidx.compose.animation.core.j_2 {
        return (this.delegate as VectorSpecDelegate).q(l, initialValue, targetValue, initialVelocity)
    }

    override fun r(context: Context): HtmlMeasurer? {
        @Suppress("UNCHECKED_CAST")
        val sources = this.delegate as List<MeasurerSource>?
        if (sources != null && !sources.isEmpty()) {
            val applicationContext = context.applicationContext
            val list = ArrayList<HtmlMeasurer>()
            for (measurerSource in sources) {
                var measurer: HtmlMeasurer? = null
                try {
                    // A source that throws or returns null is skipped, and the rest still
                    // contribute.
                    measurer = measurerSource.r(applicationContext)
                } catch (ignored: Throwable) {
                }
                if (measurer != null) {
                    list.add(measurer)
                }
            }
            // The method returns null when the list is null or empty or when every source failed,
            // never an empty composite.
            if (!list.isEmpty()) {
                return CompositeHtmlMeasurer(list)
            }
        }
        return null
    }

    override fun s(adView: Any, actionEvent: ActionEvent, error: io.bidmachine.util.e_2?) {
        val adBridge = this.delegate as AdEventBridge
        // s is dropped under the same f flag as D; otherwise c_2 receives the action event and the
        // optional error.
        if ((adBridge.state.f as AtomicBoolean).get()) {
            return
        }
        n_2.a(
            com.moloco.sdk.internal.unity_bridge.internal.c_2(
                23,
                adBridge,
                actionEvent,
                error
            )
        )
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        (this.delegate as Activity).startActivityForResult(intent, requestCode)
    }

    /**
     * Only the dialog reacts to a failure, and the error argument is not used.
     */
    override fun onFailure(error: MRGSError?) {
        val adapterWrapper = this.delegate as CoppaPresenter
        val adapter = adapterWrapper.dialog
        if (adapter == null) return
        // Progress is hidden first, and the message then uses options.h.a and h.e, where onSuccess
        // uses h.b and h.f.
        adapter.hideProgress()
        if (adapterWrapper.dialog == null) return
        val apiParams = adapterWrapper.options
        adapterWrapper.dialog.showMessage(
            apiParams.h.a,
            apiParams.h.e
        )
    }

    override fun onError(
        loadable: LoadTask,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long,
        error: IOException,
        errorCount: Int
    ): com.google.android.gms.internal.ads.a0_2 {
        val load = loadable as ParsingLoad
        val dashSource = this.delegate as DashSource
        val info = LoadInfo(loadDurationMs)
        val dataType = load.dataType
        // retryDelayMs keeps this marker for the four listed exception types and for a matching
        // cause, and the marker maps to LoadExecutor.noRetry.
        var retryDelayMs = -9223372036854775807L
        if (error !is ParserException &&
            error !is FileNotFoundException &&
            error !is HttpDataSource.CleartextNotPermittedException &&
            error !is Loader.UnexpectedLoaderException
        ) {
            // Errors caused by a position-out-of-range data source failure are not retried.
            var cause: Throwable? = error
            // The loop walks getCause until a DataSourceException with reason 2008 or the end of
            // the chain. A non-null cause after the loop means a match.
            while (cause != null && !(cause is DataSourceException && cause.reason == 2008)) {
                cause = cause.cause
            }
            if (cause == null) {
                // The delay grows by 1000 ms for each error after the first and is capped at 5000.
                // Error 1 waits 0, error 3 waits 2000 and error 7 waits 5000.
                retryDelayMs = Math.min((errorCount - 1) * 1000, 5000).toLong()
            }
        }
        val loadErrorAction = if (retryDelayMs == -9223372036854775807L) {
            LoadExecutor.noRetry
        } else {
            com.google.android.gms.internal.ads.a0_2(retryDelayMs, 0, false)
        }
        // loadError is given the negation of loadErrorAction.a(), and the same action is returned
        // to the loader.
        val wasCanceled = !loadErrorAction.a()
        dashSource.eventDispatcher.loadError(info, dataType, error, wasCanceled)
        return loadErrorAction
    }

    override fun v(adView: Any, component: SystemComponent?, clickEvent: ClickEvent?) {
        val adBridge = this.delegate as AdEventBridge
        val state = adBridge.state
        // The Clicked state is entered only on the first click, but AdClickTask is dispatched for
        // every click.
        if ((state.k as AtomicBoolean).compareAndSet(false, true)) {
            state.a(io.bidmachine.rendering.internal.state.a.a.Clicked)
        }
        n_2.a(AdClickTask(adBridge, component, clickEvent))
    }

    override fun w(): Activity {
        return this.delegate as Activity
    }

    override fun x(adView: Any) {
        val adBridge = this.delegate as AdEventBridge
        // The tracker is stopped before any state check.
        adBridge.tracker.stop()
        val state = adBridge.state
        // If state.e(false) passes, task 0 is dispatched as in j before the finish step.
        if (state.e(false)) {
            n_2.a(AdEventTask(adBridge, 0))
        }
        // Finished and task 1 happen only for the call that flips l from false to true.
        val compareAndSet = (state.l as AtomicBoolean).compareAndSet(false, true)
        if (compareAndSet) {
            state.a(io.bidmachine.rendering.internal.state.a.a.Finished)
        }
        if (!compareAndSet) {
            return
        }
        n_2.a(AdEventTask(adBridge, 1))
    }

    override fun y(): Any {
        val type = this.delegate as Type
        // A raw EnumSet type has no argument to read, and a wildcard or parameterized argument is
        // not a Class, so both cases throw.
        if (type !is ParameterizedType) {
            throw JsonIOException("Invalid EnumSet type: " + type.toString())
        }
        val componentType = type.actualTypeArguments[0]
        if (componentType !is Class<*>) {
            throw JsonIOException("Invalid EnumSet type: " + type.toString())
        }
        // The element class is only known at runtime; the type argument is erased.
        @Suppress("UNCHECKED_CAST")
        return EnumSet.noneOf(componentType as Class<Thread.State>)
    }

    override fun z(adView: Any, privacySheetParams: PrivacySheetParams) {
        val adBridge = this.delegate as AdEventBridge
        // z dispatches e_2 with number 4 and no state check, while D uses e_2 with number 5 behind
        // the f flag.
        n_2.a(io.bidmachine.rendering.ad.view.e_2(4, adBridge, privacySheetParams))
    }

    override fun requestDisplay(callback: DisplayCallback) {
        // The callback runs within this call, on the caller's thread, with the window manager's
        // default display.
        callback.onDisplay((this.delegate as WindowManager).defaultDisplay)
    }
}
