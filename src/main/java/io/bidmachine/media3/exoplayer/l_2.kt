/*
 * Runs one of many unrelated deferred actions, chosen by the integer kind passed with the target
 * object, so that one Runnable class serves all of them. run() casts the stored target to the type
 * its kind expects. It then either calls a single method on that target or does a short piece of
 * work inline, such as delivering a player message, releasing a video surface, scanning an
 * activity's views for click tracking, or counting down a pending-operation counter. Kind and
 * target must match, or the cast in run() throws a ClassCastException. Kinds 6 and 22 both count
 * down a shared counter under its lock.
 */
package io.bidmachine.media3.exoplayer

import activityutil.ActivityRootView
import app.adapter.ListenerAdapter
import analytics.AnalyticsDispatcher
import analytics.AnalyticsEvent
import android.app.Activity
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.View
import androidx.datastore.preferences.protobuf.j1_2
import androidx.work.impl.workers.ConstraintTrackingWorker
import audio.AudioSessionHolder
import callback.CallbackTask
import com.google.android.gms.internal.ads.ev1
import com.google.android.gms.internal.ads.nu1
import com.ironsource.adapters.applovin.banner.AppLovinBannerAdapter
import com.ironsource.adapters.bidmachine.banner.BidMachineBannerAdapter
import com.ironsource.adapters.facebook.banner.FacebookBannerAdapter
import com.ironsource.adapters.facebook.interstitial.FacebookInterstitialAdapter
import com.ironsource.adapters.facebook.rewarded.FacebookRewardedAdapter
import com.ironsource.adapters.fyber.banner.FyberBannerAdapter
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import fensatix.FensaTix
import events.EventQueueProcessor
import eventset.IterationFinishedCallback
import eventset.ListenerEntry
import executor.SerialExecutor
import games.my.mrgs.MRGSDevice
import io.bidmachine.iab.vast.activity.VastView
import io.bidmachine.media3.ui.DefaultTimeBar
import io.bidmachine.media3.ui.PlayerControlView
import io.bidmachine.media3.ui.PlayerView
import io.bidmachine.nativead.view.VideoPlayerActivity
import java.io.File
import java.lang.ref.Reference
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeoutException
import logging.ErrorReporter
import privacy.SensitiveViewChecker
import scheduling.TaskScheduler
import session.SessionState
import session.SessionTimer
import signals.Signal
import state.StateHolder
import status.StatusReceiver
import suggestions.ActivityViewScanner
import suggestions.ViewClickTracker
import suggestions.ViewTextUtils
import tasks.PendingCounter
import util.DebugLog
import util.TaskHandler
import vast.VastViewHolder
import video.SurfaceOwner
import work.WorkDispatcher

/**
 * The pairing of a and b fixes which branch of run() executes; any kind outside 0 to 28 falls
 * through to the FyberBannerAdapter branch.
 */
class l_2(target: Any?, kind: Int) : Runnable {

    /**
     * Selects the branch in run(); negative values and values of 29 or more reach the else branch.
     */
    @JvmField
    val a: Int = kind

    /**
     * Cast in run() to the type its branch expects; it may be null only where that branch uses a
     * nullable cast.
     */
    @JvmField
    val b: Any? = target

    /**
     * Builds a kind-1 task that delivers the message when run; owner is not stored.
     */
    constructor(owner: t_2?, message: j0_2?) : this(message, 1)

    // Counts down the pending operations and completes or fails once the counter is used up.
    private fun a() {
        val counter = b as ev1
        synchronized(counter.b) {
            // Once counter.l is set the call does nothing, so decrements arriving after that point
            // are dropped.
            if (!counter.l) {
                counter.k -= 1L
                val remaining = counter.k
                // Example: with k at 3 it becomes 2 and the method returns; only the call that
                // brings k to exactly 0 reaches counter.a().
                if (remaining > 0L) {
                    return
                }
                // Going below zero stores an IllegalStateException in counter.m instead of
                // throwing it, and counter.a() is not called.
                if (remaining < 0L) {
                    val e = IllegalStateException()
                    synchronized(counter.b) {
                        counter.m = e
                    }
                    return
                }
                counter.a()
                return
            }
        }
    }

    override fun run() {
        when (a) {
            0 -> {
                // Generates a fresh audio session id from the player's context and stores it on
                // the holder, then posts a kind-17 task carrying the holder and the id to the
                // holder's handler.
                val player = b as p_2
                val sessionHolder = player.G
                val context = player.f
                val sessionId: Int? = j1_2.v(context).generateAudioSessionId()
                sessionHolder.audioSessionId = sessionId
                (sessionHolder.handler as TaskHandler).post(
                    com.mbridge.msdk.config.component.common.metrics.c_2(17, sessionHolder, sessionId),
                )
            }
            1 -> {
                val message = b as j0_2
                try {
                    synchronized(message) {}
                    // message.a(true) sits in finally, so the message is marked done even when
                    // handleMessage throws.
                    try {
                        message.a.handleMessage(message.c, message.d)
                    } finally {
                        message.a(true)
                    }
                } catch (e: ExoPlaybackException) {
                    DebugLog.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                    throw RuntimeException(e)
                }
            }
            2 -> (b as ListenerAdapter).onTracksPrepared()
            3 -> {
                val activity = b as VideoPlayerActivity
                try {
                    // 128 is the keep-screen-on window flag
                    activity.window.clearFlags(128)
                } catch (e: Exception) {
                    // A failure to clear the flag is reported, not thrown.
                    ErrorReporter.report(e)
                }
            }
            4 -> {
                val request = b as io.bidmachine.util.network.e_2
                // Completes the request with a TimeoutException wrapped in a_2.
                request.a(
                    true,
                    null,
                    io.bidmachine.util.network.a_2(TimeoutException("NetworkRequest timeout reached")),
                )
            }
            5 -> {
                val scanner = b as ActivityViewScanner
                val activityRef: Reference<*> = scanner.activityReference
                // The whole scan is skipped while FensaTix marks ActivityViewScanner as crashing.
                if (!FensaTix.isObjectCrashing(ActivityViewScanner::class.java)) {
                    try {
                        try {
                            // The activity is held through a reference, so if it has been cleared
                            // or has no root view, no tracker is attached.
                            val rootView: View? = ActivityRootView.getRootView(activityRef.get() as Activity?)
                            val activity = activityRef.get() as Activity?
                            if (rootView != null && activity != null) {
                                val views = ViewTextUtils.collectViews(rootView)
                                val size = views.size
                                var index = 0
                                while (index < size) {
                                    val view = views[index] as View
                                    index++
                                    if (SensitiveViewChecker.isSensitive(view)) {
                                        continue
                                    }
                                    val text = ViewTextUtils.getText(view)
                                    // Only views whose text has 1 to 300 characters get a click
                                    // tracker; empty or longer text is left alone.
                                    if (text.length > 0 && text.length <= 300) {
                                        ViewClickTracker.attach(view, rootView, activity.localClassName)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // Failures while scanning the views are ignored
                        }
                    } catch (e: Throwable) {
                        // Errors not caught by the inner Exception handler go to FensaTix.
                        FensaTix.handleThrowable(ActivityViewScanner::class.java, e)
                    }
                }
            }
            6 -> {
                val counter = b as PendingCounter
                val lock = counter.lock
                synchronized(lock) {
                    // Same countdown as a(), on a PendingCounter: a canceled counter ignores the
                    // call, reaching exactly zero calls complete(), and going below zero stores an
                    // IllegalStateException in failure.
                    if (!counter.canceled) {
                        counter.remaining -= 1L
                        val remaining = counter.remaining
                        if (remaining <= 0L) {
                            if (remaining < 0L) {
                                val e = IllegalStateException()
                                synchronized(counter.lock) {
                                    counter.failure = e
                                }
                            } else {
                                counter.complete()
                            }
                        }
                    }
                }
            }
            7 -> {
                val timer = b as SessionTimer
                // Once elapsedTime reaches 300000, the owner's session is marked expired and the
                // timer restarts from 0; below that the call changes nothing.
                if (timer.elapsedTime >= 300000L) {
                    (timer.owner.state as SessionState).expired = true
                    timer.elapsedTime = 0L
                }
            }
            8 -> {
                val owner = b as SurfaceOwner
                val surface: Surface? = owner.surface
                // Listeners are told to drop the surface through N0(null) before it is released,
                // and only when a surface exists.
                if (surface != null) {
                    for (listener in owner.listeners as CopyOnWriteArrayList<com.google.android.exoplayer2.a0_2>) {
                        listener.a.N0(null)
                    }
                }
                val surfaceTexture: SurfaceTexture? = owner.surfaceTexture
                // The texture is released before the surface, and both fields are then cleared so
                // the owner keeps no released objects.
                surfaceTexture?.release()
                surface?.release()
                owner.surfaceTexture = null
                owner.surface = null
            }
            9 -> LevelPlayNativeAd.c(b as LevelPlayNativeAd?)
            10 -> {
                val holder = b as VastViewHolder
                val vastView: VastView? = holder.vastView
                // Calls t() on the VAST view if there is one, then drops the holder's reference to
                // it.
                vastView?.t()
                holder.vastView = null
            }
            11 -> (b as DefaultTimeBar).d(false)
            12 -> (b as PlayerControlView).o()
            13 -> (b as PlayerView).invalidate()
            14 -> AppLovinBannerAdapter.a(b as AppLovinBannerAdapter?)
            15 -> com.vungle.ads.internal.session.b_2.b(b as File?)
            16 -> com.vungle.ads.internal.ui.x_2.a(true, b as com.vungle.ads.internal.ui.x_2?)
            17 -> ConstraintTrackingWorker.a(b as ConstraintTrackingWorker?)
            18 -> {
                val dispatcher = b as WorkDispatcher
                val scheduler = dispatcher.executor as TaskScheduler
                // Hands a kind-9 CallbackTask for the dispatcher to its executor instead of
                // running the work on this thread.
                val task = CallbackTask(dispatcher, 9)
                (scheduler as SerialExecutor).execute(task)
            }
            19 -> BidMachineBannerAdapter.b(b as BidMachineBannerAdapter?)
            20 -> com.vungle.ads.internal.ui.view.g.a(b as com.vungle.ads.internal.ui.view.g?)
            21 -> FacebookBannerAdapter.a(b as FacebookBannerAdapter?)
            // Kind 22 runs the private countdown on an ev1 target.
            22 -> a()
            23 -> FacebookInterstitialAdapter.c(b as FacebookInterstitialAdapter?)
            24 -> FacebookRewardedAdapter.b(b as FacebookRewardedAdapter?)
            25 -> {
                val processor = b as EventQueueProcessor
                // Queue processing is skipped while FensaTix marks EventQueueProcessor as
                // crashing, and any Throwable thrown during processing goes to FensaTix.
                if (!FensaTix.isObjectCrashing(EventQueueProcessor::class.java)) {
                    try {
                        processor.processQueue()
                    } catch (e: Throwable) {
                        FensaTix.handleThrowable(EventQueueProcessor::class.java, e)
                    }
                }
            }
            26 -> {
                val collector = b as games.my.mrgs.analytics.internal.h_2
                // Requests the OpenUDID with a kind-17 CallbackTask that carries the collector and
                // receives the result.
                MRGSDevice.getInstance().getOpenUDID(CallbackTask(collector, 17))
            }
            27 -> ((b as StateHolder).target as StatusReceiver).onStatus(Signal.DEFAULT)
            28 -> {
                val dispatcher = b as AnalyticsDispatcher
                // Sends event 1028, stamped with a freshly created event time, before the
                // listeners are released.
                dispatcher.sendEvent(dispatcher.createEventTime(), 1028, AnalyticsEvent(3))
                val listenerSet: nu1 = dispatcher.listenerSet
                val entries = listenerSet.e as CopyOnWriteArraySet<ListenerEntry>
                // Every entry is marked released; an entry still pending gets one last
                // onIterationFinished call with its built flags.
                for (entry in entries) {
                    val callback = listenerSet.d as IterationFinishedCallback
                    entry.released = true
                    if (entry.pending) {
                        entry.pending = false
                        callback.onIterationFinished(entry.listener, entry.flags.build())
                    }
                }
                // The set is emptied only after every entry has been released and flushed, and a
                // is then set on the listener set.
                entries.clear()
                listenerSet.a = true
            }
            else -> FyberBannerAdapter.b(b as FyberBannerAdapter?)
        }
    }
}
