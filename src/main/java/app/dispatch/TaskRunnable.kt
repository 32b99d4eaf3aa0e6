/*
 * Runs one of many small deferred actions against a single target object, with the integer
 * taskType choosing the action. run() casts target to the type its branch expects and calls into
 * it, so a mismatched pair fails with a ClassCastException. The largest branch, 24, makes one
 * visibility-measurement pass over a weakly held view. It works out how much of the view is
 * uncovered and decides, for each tracked option, whether the view counts as visible. It times how
 * long the view has stayed visible, reports each result to a listener, and can post the tracker's
 * runnable again after 200 ms. Other branches deliver connect callbacks, flush queued events,
 * expire a creative load, adjust MRAID views or dialogs, and append to a shared buffer.
 */
package app.dispatch

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Rect
import android.os.SystemClock
import android.util.Log
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.applovin.impl.b9_2
import com.ironsource.cm
import com.tapjoy.TJConnectListener
import com.tapjoy.c0_2
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsTokenListener
import com.unity3d.ironsourceads.banner.BannerAdLoader
import com.unity3d.services.ads.UnityAdsImplementation
import com.unity3d.services.ads.operation.load.LoadModuleDecoratorTimeout
import com.unity3d.services.ads.operation.load.LoadOperationState
import com.vungle.ads.internal.presenter.MRAIDPresenter
import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSLog
import games.my.mrgs.advertising.internal.MRGSAdvertImpl
import games.my.mrgs.internal.h0_2
import games.my.mrgs.internal.diagnostics.SelfDiagnostics
import games.my.mrgs.utils.optional.Consumer
import io.bidmachine.core.Utils
import io.bidmachine.media3.exoplayer.dash.DashMediaSource
import io.bidmachine.rendering.ad.fullscreen.FullScreenAd
import io.didomi.sdk.P5
import io.didomi.sdk.h9_2
import io.didomi.sdk.view.mobile.DidomiToggle
import app.tapjoy.connect.ConnectManager
import events.EventQueueSender
import net.jalvovia.BufferedEvent
import org.prebid.mobile.LogUtil
import org.prebid.mobile.api.exceptions.AdException
import org.prebid.mobile.rendering.loading.CreativeFactory
import org.prebid.mobile.rendering.loading.Transaction
import org.prebid.mobile.rendering.models.CreativeVisibilityTracker
import org.prebid.mobile.rendering.models.internal.VisibilityTrackerResult
import org.prebid.mobile.rendering.models.ntv.NativeEventTracker
import org.prebid.mobile.rendering.mraid.methods.MraidClose
import org.prebid.mobile.rendering.mraid.methods.MraidResize
import org.prebid.mobile.rendering.mraid.methods.MraidStorePicture
import org.prebid.mobile.rendering.utils.exposure.ViewExposure
import org.prebid.mobile.rendering.utils.exposure.ViewExposureChecker
import org.prebid.mobile.rendering.utils.helpers.Dips
import org.prebid.mobile.rendering.views.webview.PrebidWebViewBase
import java.lang.ref.WeakReference
import java.util.Collections

// Runs the task selected by taskType on target.
class TaskRunnable(@JvmField val target: Any, @JvmField val taskType: Int) : Runnable {
    /**
     * The unchecked casts covered here are the Pair-to-Map cast when resending events and the
     * Comparator cast when splitting obstruction boxes.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Any taskType outside 0 to 27 falls through to the else branch, which requires target to
        // be a PrebidWebViewBase.
        when (taskType) {
            0 -> (target as c0_2).a()
            1 -> {
                val connectManager = target as ConnectManager
                // The listener fires at most once: it is set to null right after onConnectSuccess,
                // so a repeated run of this task finds null and does nothing.
                if (connectManager.connectListener != null) {
                    val connectListener = connectManager.connectListener
                    connectListener!!.onConnectSuccess()
                    connectManager.connectListener = null
                }
            }
            2 -> {
                val connectListener = target as TJConnectListener
                // Failure is always reported with code 0 and the same fixed text, whatever the
                // cause.
                connectListener.onConnectFailure(0, "Connect Failure")
            }
            3 -> BannerAdLoader.b(target as cm)
            4 -> UnityAdsImplementation.b(target as IUnityAdsTokenListener)
            5 -> LoadModuleDecoratorTimeout.a(target as LoadOperationState)
            6 -> {
                val initializationListener = target as IUnityAdsInitializationListener
                initializationListener.onInitializationComplete()
            }
            7 -> MRAIDPresenter.e(target as MRAIDPresenter)
            8 -> {
                // The Elvis return ends run() quietly when field c is null.
                val loadDelegate = (target as MRGSAdvertImpl).c ?: return
                loadDelegate.onAdvertisingLoadingError()
            }
            9 -> {
                val tracker = target as games.my.mrgs.analytics.internal.f_2
                val missedEvents = tracker.s
                MRGSLog.d("MRGSAppsFlyer#resendMissedEvents, missed events (count): " + missedEvents.size)
                // Iterating over a copy keeps the loop independent of changes made to s while it
                // runs. The clear that follows then empties s, including anything appended during
                // the loop.
                for (item in ArrayList(missedEvents)) {
                    // Each entry must be a Pair of an event-name String and a parameter Map. Any
                    // other shape throws out of run() before the list is cleared, so the remaining
                    // entries stay queued.
                    val pair = item as Pair<*, *>
                    tracker.sendEvent(pair.first as String, pair.second as Map<String, Any>)
                }
                missedEvents.clear()
            }
            10 -> (target as games.my.mrgs.didomi.internal.a_2).a()
            11 -> {
                val delegate = target as games.my.mrgs.didomi.internal.e
                delegate.d.onReceiveConsentStatus()
            }
            12 -> {
                val sender = target as EventQueueSender
                // Holding the sender's monitor serialises this drain against any other code that
                // synchronizes on the same sender.
                synchronized(sender) {
                    val commands = sender.buffer.drain()
                    // getAndSet sets sending to true and returns its previous value in one step.
                    // So only a run that finds it false goes on, and an empty drain returns before
                    // touching the flag.
                    if (commands.isEmpty() || sender.sending.getAndSet(true)) {
                        return
                    }
                    commands.forEach {
                        // A command whose action parameter equals "mrgsgdpr" waits for the
                        // OpenUDID callback, built from the sender and the command. All other
                        // commands go straight to process(), in drain order.
                        if ("mrgsgdpr" == it.parameters.get("action", "") as String?) {
                            MRGSDevice.getInstance().getOpenUDID(
                                androidx.privacysandbox.ads.adservices.java.internal.a_2(14, sender, it)
                            )
                        } else {
                            sender.process(it)
                        }
                    }
                }
            }
            13 -> (target as games.my.mrgs.internal.c).getHwMemoryUse()
            14 -> addToSendingBuffer()
            15 -> {
                val diagnostics = target as games.my.mrgs.internal.diagnostics.a_2
                val tests = SelfDiagnostics.Tests.CORE_INITIALIZATION
                val state = diagnostics.a()
                // The self-diagnostics report always uses the CORE_INITIALIZATION test and a fixed
                // failure message, together with whatever a() returns at this moment.
                diagnostics.a.invoke(
                    tests,
                    "core initialization was not finished",
                    state
                )
            }
            16 -> {
                val consumer = target as Consumer<*>
                // The consumer is wrapped into the callback passed to getOpenUDID, so it is
                // reached only when that request calls back.
                MRGSDevice.getInstance().getOpenUDID(com.unity3d.services.core.webview.a_2(consumer, 4))
            }
            17 -> Utils.a(target as String)
            18 -> DashMediaSource.b(target as DashMediaSource)
            19 -> FullScreenAd.g(target as FullScreenAd)
            20 -> io.bidmachine.rendering.internal.view.f_2.e(target as io.bidmachine.rendering.internal.view.f_2)
            21 -> P5.d(target as P5)
            22 -> h9_2.c(target as DidomiToggle)
            23 -> {
                val creativeFactory = target as CreativeFactory
                // Only a factory not yet FINISHED is moved to EXPIRED and given the timeout
                // AdException. If the factory has already finished, this task has no effect.
                if (creativeFactory.g != CreativeFactory.TimeoutState.FINISHED) {
                    creativeFactory.g = CreativeFactory.TimeoutState.EXPIRED
                    (creativeFactory.d as Transaction.CreativeFactoryListener)
                        .a(AdException("SDK internal error", "Creative factory Timeout"))
                    return
                }
                return
            }

            24 -> {
                val visibilityTracker = target as CreativeVisibilityTracker
                // Field c holds the view weakly. Once the view has been collected, c() is called
                // instead of measuring.
                val view = visibilityTracker.c.get()
                if (view == null) {
                    visibilityTracker.c()
                } else {
                    val isTracking = visibilityTracker.a()
                    val forceRepeat = visibilityTracker.h
                    // The pass is skipped when a() is true, unless h forces it to go ahead.
                    if (isTracking && !forceRepeat) {
                        return
                    }
                    // collapseBox becomes true only when every obstruction has been subtracted
                    // without emptying the box. It gates the area calculation and is reset after
                    // each option.
                    var collapseBox = false
                    for (exposureCheckData in visibilityTracker.d) {
                        // Flag i is cleared for each option and set again only when the follow-up
                        // post below is scheduled.
                        visibilityTracker.i = false
                        val viewExposureChecker = exposureCheckData.b
                        viewExposureChecker.a = WeakReference(view)
                        var exposure = ViewExposure()
                        view.getDrawingRect(viewExposureChecker.b)

                        val rect2 = viewExposureChecker.c
                        // rect2 is emptied just before d() runs, so any obstructions used below
                        // can only have been added by d().
                        rect2.clear()

                        // A view that is not shown, lacks window focus or has zero alpha keeps the
                        // default ViewExposure and skips measurement.
                        if (view.isShown && view.hasWindowFocus() && view.alpha != 0.0f) {
                            val visitParent = viewExposureChecker.d(view.parent as ViewGroup?, view)
                            val prevBox = Rect(viewExposureChecker.b)
                            if (!prevBox.isEmpty) {
                                // Cut every obstruction out of the visible box; stop early if nothing is left.
                                var op1 = ArrayList<Rect>()
                                // op1 and op2 alternate as the input and output lists of the loop.
                                // After each call to c(), op1 is cleared and the two references
                                // swap, so the next obstruction works on what the previous call
                                // wrote.
                                var op2 = ArrayList<Rect>()
                                op1.add(viewExposureChecker.b)
                                val iterator = rect2.iterator()
                                while (true) {
                                    if (!iterator.hasNext()) {
                                        // Once every obstruction has been consumed, boundingBox is
                                        // the union of the remaining pieces. It is the same object
                                        // as op1[0], so union() changes that rect in place. For
                                        // example, pieces (0,0,100,40) and (0,60,100,100) unite to
                                        // (0,0,100,100).
                                        var boundingBox = Rect()
                                        for (index in 0 until op1.size) {
                                            val box = op1[index]
                                            if (index == 0) {
                                                boundingBox = box
                                            } else {
                                                boundingBox.union(box)
                                            }
                                        }
                                        if (prevBox != boundingBox) {
                                            // Clip obstructions to the shrunken box and drop those outside it.
                                            viewExposureChecker.b = boundingBox
                                            val size = rect2.size
                                            var removed = 0
                                            // The obstruction list is compacted in place. removed
                                            // counts rects that miss the box, each kept rect moves
                                            // down by removed slots (clipped if only partly
                                            // inside), and the tail is cut afterwards. For
                                            // example, with three rects where only the middle one
                                            // misses, index 2 moves to slot 1 and subList(2, 3) is
                                            // cleared.
                                            for (index in 0 until size) {
                                                val obstruction = rect2[index]
                                                val clipped = Rect(boundingBox)
                                                if (clipped.intersect(obstruction)) {
                                                    if (!boundingBox.contains(obstruction)) {
                                                        rect2[index - removed] = clipped
                                                    } else if (removed > 0) {
                                                        rect2[index - removed] = obstruction
                                                    }
                                                } else {
                                                    removed++
                                                }
                                            }
                                            if (removed > 0) {
                                                val start = size - removed
                                                rect2.subList(start, removed + start).clear()
                                            }
                                        }
                                        collapseBox = true
                                        break
                                    }
                                    ViewExposureChecker.c(iterator.next(), op1, op2, 0)
                                    op1.clear()
                                    if (op2.isEmpty()) {
                                        // When nothing survives, the box becomes empty and
                                        // collapseBox stays false, so no area ratio is computed
                                        // for this option.
                                        viewExposureChecker.b = Rect()
                                        break
                                    }
                                    val tempBox = op2
                                    op2 = op1
                                    op1 = tempBox
                                }
                            }
                            LogUtil.f(
                                "ViewExposureChecker", "exposure: visitParent " + visitParent + " collapseBox " + collapseBox
                            )
                            // An exposure ratio is built only when d() returned true and the box
                            // survived the subtraction; otherwise the default exposure is used.
                            if (visitParent && collapseBox) {
                                val obstructionBoxes: ArrayList<Rect>
                                if (rect2.isEmpty()) {
                                    obstructionBoxes = ArrayList()
                                } else {
                                    // Split the obstructions into non-overlapping boxes.
                                    var pending = ArrayList<Rect>(rect2)
                                    var remainder = ArrayList<Rect>()
                                    obstructionBoxes = ArrayList()
                                    val comparator = b9_2(7) as Comparator<Rect>
                                    // Each round sorts pending, keeps its first rect as an output
                                    // box, and passes pending and remainder to c() with mode 1.
                                    // remainder becomes the next pending, and emptied, a fresh
                                    // empty list, becomes the next remainder.
                                    while (pending.size > 0) {
                                        Collections.sort(pending, comparator)
                                        val rect3 = pending[0]
                                        obstructionBoxes.add(rect3)
                                        ViewExposureChecker.c(rect3, pending, remainder, 1)
                                        val emptied = ArrayList<Rect>(pending)
                                        emptied.clear()
                                        pending = remainder
                                        remainder = emptied
                                    }
                                }
                                // The ratio is (visible box area minus the summed obstruction
                                // areas) divided by the full view area. For example, a 100x100
                                // view with a 100x50 box and one 20x10 obstruction gives (5000 -
                                // 200) / 10000 = 0.48.
                                val viewArea = (view.height * view.width).toFloat()
                                val visibleArea =
                                    (viewExposureChecker.b.height() * viewExposureChecker.b.width()).toFloat()
                                var obstructedArea = 0.0f
                                for (box in obstructionBoxes) {
                                    obstructedArea += (box.height() * box.width()).toFloat()
                                }
                                exposure = ViewExposure(
                                    (visibleArea - obstructedArea) / viewArea, viewExposureChecker.b, obstructionBoxes
                                )
                            }
                        }
                        LogUtil.f("VisibilityChecker", exposure.toString())

                        val option = exposureCheckData.a
                        val eventType = option.a
                        val threshold = option.c
                        val isVisible: Boolean
                        if (!eventType.equals(NativeEventTracker.EventType.IMPRESSION) && !eventType.equals(
                                NativeEventTracker.EventType.OMID
                            )
                        ) {
                            // For event types other than IMPRESSION and OMID, threshold is a
                            // percentage. A ratio of 0.48 becomes 48, which is visible for any
                            // threshold up to 48.
                            isVisible = exposure.a * 100.0f >= threshold
                        } else {
                            val globalRect = exposureCheckData.c
                            // IMPRESSION and OMID ignore the exposure ratio. They need a global
                            // visible rect, a parent that has its own parent, and a positive size.
                            // Then the product of Dips.b of the visible height and width,
                            // truncated to Long, must reach threshold.
                            val hidden = if (view.isShown && view.hasWindowFocus()) {
                                !view.getGlobalVisibleRect(globalRect)
                            } else {
                                true
                            }
                            if (hidden) {
                                isVisible = false
                            } else {
                                val frameLayout = view.parent
                                if (frameLayout == null || frameLayout.parent == null || view.width <= 0 || view.height <= 0) {
                                    isVisible = false
                                } else {
                                    val widthDips = Dips.b(globalRect.width(), view.context)
                                    isVisible =
                                        (Dips.b(globalRect.height(), view.context) * widthDips).toLong() >= threshold
                                }
                            }
                        }
                        // Reported once, after the view has stayed visible for option.b milliseconds.
                        val isOnExposed: Boolean
                        if (isVisible) {
                            // Long.MIN_VALUE in e marks that no visible time has been stamped yet.
                            // An invisible pass does not reset e, so the first stamp is kept. With
                            // e stamped at 1000 and b at 1000, the check first passes at uptime
                            // 2000.
                            if (option.e == Long.MIN_VALUE) {
                                option.e = SystemClock.uptimeMillis()
                            }
                            if (option.e != Long.MIN_VALUE && SystemClock.uptimeMillis() - option.e >= option.b) {
                                // Latching d to true makes isOnExposed true on only one pass per
                                // option.
                                isOnExposed = !option.d
                                option.d = true
                            } else {
                                isOnExposed = false
                            }
                        } else {
                            isOnExposed = false
                        }
                        val trackerResult = VisibilityTrackerResult(
                            option.a, exposure, isVisible, isOnExposed
                        )
                        val visibilityTrackerListener = visibilityTracker.g
                        // With no listener in g, the result is built and then dropped.
                        if (visibilityTrackerListener != null) {
                            visibilityTrackerListener.b(trackerResult)
                        }
                        collapseBox = false
                    }

                    // The next pass is posted to handler f with runnable e after 200 ms, only
                    // while checking should continue. Flag i stops several posts from stacking.
                    if ((!visibilityTracker.a() || forceRepeat) && !visibilityTracker.i) {
                        visibilityTracker.i = true
                        visibilityTracker.f.postDelayed(
                            visibilityTracker.e, 200L
                        )
                    }
                }
            }

            25 -> {
                val webViewBase = (target as MraidClose).a
                if (webViewBase != null) {
                    // INVISIBLE hides the web view but keeps its layout space, unlike GONE. A null
                    // web view is only logged.
                    webViewBase.visibility = View.INVISIBLE;
                    return
                } else {
                    LogUtil.b("MraidClose", "makeViewInvisible failed: webViewBase is null");
                    return
                }
            }
            26 -> {
                (target as MraidResize).f?.let { view ->
                    val imageView = view as? ImageView
                    // Only an ImageView is changed: it gets the transparent color resource. Any
                    // other kind of view in f is left as it is.
                    imageView?.setImageResource(android.R.color.transparent)
                }
            }
            27 -> {
                val mraidStorePicture = target as MraidStorePicture
                val context = mraidStorePicture.d
                AlertDialog.Builder(context).apply {
                    setTitle("Save image?")
                    setMessage("Would you like to save this image? ${mraidStorePicture.c}")
                    setPositiveButton(android.R.string.yes, DialogClickListener(mraidStorePicture, 2))
                    setNegativeButton(android.R.string.no, null)
                    // The dialog is always built but shown only for an Activity that is not
                    // finishing. The negative button has no listener, so No just closes the
                    // dialog.
                    val alertDialog = create()
                    if (context !is Activity || context.isFinishing) {
                        LogUtil.b(
                            "MraidStorePicture",
                            "Context is not activity or activity is finishing, can not show expand dialog"
                        )
                        return
                    }
                    alertDialog.show()
                }
            }

            else -> {
                val webViewBase = target as PrebidWebViewBase
                // Any exception from e() is caught and logged with its full stack trace, so this
                // branch never throws out of run().
                try {
                    webViewBase.e()
                } catch (exception: Exception) {
                    val message =
                        "initMraidExpanded failed: ${Log.getStackTraceString(exception)}"
                    LogUtil.b(webViewBase.a, message)
                }
                return
            }
        }
    }

    /**
     * Appends the event to the shared list h0_2.f while holding that list's lock. The logged size
     * is the count right after this add.
     */
    private fun addToSendingBuffer() {
        val event = target as BufferedEvent
        val pending = h0_2.f
        synchronized(pending) {
            pending.add(event)
            MRGSLog.d(
                "addToSendingBufferReadyObject: " + pending.size
            )
        }
    }
}
