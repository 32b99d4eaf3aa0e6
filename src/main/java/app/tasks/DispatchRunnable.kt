/*
 * Runs one deferred call, picked by an integer case, against a target and an argument that are
 * fixed when the object is built. The cases cover ad SDK callbacks, the start-up sequence for the
 * bidmachine core, media player state updates, HLS playlist loading, surface swapping, callback
 * fan-out and job completion. run() casts the target and argument to the types its case expects,
 * so a case number paired with objects of the wrong type fails with ClassCastException when the
 * task runs. Any number outside 0 to 28 is handled as a request to finish a JobService job.
 */
package app.tasks

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.media.metrics.PlaybackErrorEvent
import android.net.Uri
import android.preference.PreferenceManager
import android.view.Surface
import androidx.core.util.Consumer
import androidx.datastore.preferences.protobuf.j1_2
import androidx.work.ListenableWorker
import androidx.work.impl.workers.ConstraintTrackingWorker
import app.tasks2.CountersEvent
import app.tasks2.Drawable2
import app.tasks2.HttpMethod2
import audio.AudioEventDispatcher
import audio.AudioEventTask
import audio.AudioRenderer
import audiosink.AudioTrackConfig
import callbacks.ValueCallback
import checks.Assertions
import com.applovin.sdk.AppLovinAd
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.exoplayer2.z_2
import com.google.android.gms.internal.ads.as1
import com.google.android.gms.internal.ads.fr1
import com.google.android.gms.internal.ads.m60
import com.google.common.util.concurrent.ListenableFuture
import com.ironsource.adapters.applovin.banner.AppLovinBannerListener
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.logger.IronSourceError
import com.mbridge.msdk.config.component.cal.CalCpt
import com.vungle.ads.internal.persistence.FilePreferences
import app.animation.BrokenCreativeEvent
import app.animation.PrivacySheetParams
import dispatch.Dispatcher
import executors.PooledExecutor
import fetch.FetchCallback
import io.bidmachine.AdRequest
import io.bidmachine.Debugger
import io.bidmachine.DeviceInfo
import io.bidmachine.NetworkRegistry
import io.bidmachine.SessionManager
import io.bidmachine.f2_2
import io.bidmachine.media3.exoplayer.hls.q_2
import io.bidmachine.media3.exoplayer.l0_2
import io.bidmachine.media3.ui.PlayerView
import io.bidmachine.n1
import io.bidmachine.protobuf.InitRequest
import io.bidmachine.protobuf.RequestExtension
import io.bidmachine.q0_2
import io.bidmachine.q1_2
import io.bidmachine.s1_2
import io.bidmachine.t1_2
import io.bidmachine.y1_2
import logging.ErrorReporter
import periods.Flags
import playlist.PlaylistBundle
import source.PeriodId
import spherical.SurfaceTextureHolder
import support.Holder
import util.ValueSource
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs one of several deferred tasks, chosen by [caseId], on [target] with [argument].
 */
class DispatchRunnable(
    @JvmField val caseId: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
) : Runnable {

    /**
     * The casts to generic types such as k_2<Unit>, f_2<Any?> and HashMap cannot be checked at run
     * time, so their warnings are suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (caseId) {
            0 -> {
                val listener = target as AdCacheAccessor
                val errorEvent = argument as PlaybackErrorEvent
                // Hands the error event to the playback session held by the listener.
                listener.playbackSession.reportPlaybackErrorEvent(errorEvent)
            }
            1 -> {
                // The source is read only when the task runs, not when it is built, so the
                // callback gets the value current at that moment.
                val source = target as ValueSource
                (argument as ValueCallback).onValue(source.current())
            }
            2 -> AdRequest.b(
                target as n1?,
                argument as RequestExtension.Builder?,
            )
            3 -> SessionManager.a(target as SessionManager?, argument as Context?)
            4 -> {
                val core = target as n1
                val ctx = argument as Context
                // Every step of initialization is inside one try block, so the first failure skips
                // all later steps and is passed to ErrorReporter instead of leaving run().
                try {
                    Debugger.setup(ctx)
                    val restrictions = core.f
                    val defaultPreferences = PreferenceManager.getDefaultSharedPreferences(ctx)
                    val restrictionsDataSource = com.facebook.a_2(defaultPreferences)
                    restrictions.a = restrictionsDataSource

                    val preferenceTracker = core.k
                    val p = PreferenceManager.getDefaultSharedPreferences(ctx)
                    // The tracker's listener is registered before the keys are read, so a change
                    // made between the two steps is still delivered.
                    p.registerOnSharedPreferenceChangeListener(preferenceTracker.b as s1_2)
                    val keys = f2_2.e
                    // Exactly seven keys are read from f2_2.e to seed the tracker, so that array
                    // must hold at least seven entries or the loop throws
                    // ArrayIndexOutOfBoundsException.
                    for (index in 0 until 7) {
                        preferenceTracker.b(p, keys[index])
                    }

                    val r = core.n
                    // compareAndSet moves the flag from false to true only once, so the q0_2 task
                    // is submitted at most once for each flag object, even if this case runs
                    // again.
                    if ((r.a as AtomicBoolean).compareAndSet(false, true)) {
                        val exec = q1_2.F()
                        val task = q0_2(1, ctx, r)
                        val pooled = exec as PooledExecutor
                        try {
                            // An exception from execute is ignored and the flag stays set, so the
                            // task is not submitted again later.
                            pooled.executor.execute(task)
                        } catch (e: Throwable) {
                        }
                    }

                    val initManager = core.C_2
                    initManager.a(y1_2(initManager.c, 0))

                    // A zero in core.z means the first-launch time is not loaded yet. A stored 0
                    // means this is the first launch ever, so the current clock reading T is
                    // written and used, and later launches read T back.
                    if (core.z == 0L) {
                        val preferences = j1_2.a(ctx)
                        var firstLaunchMs = io.bidmachine.util.p_2.N(preferences, "first_app_launch_ms", 0L)
                        if (firstLaunchMs == 0L) {
                            firstLaunchMs = System.currentTimeMillis()
                            io.bidmachine.util.p_2.W(preferences, "first_app_launch_ms", firstLaunchMs)
                        }
                        core.z = firstLaunchMs
                    }

                    core.r.initialize(ctx)
                    NetworkRegistry.registerCoreNetworks()
                    NetworkRegistry.initializeNetworksAsync(ctx, null)
                    core.i()
                    core.C_2.c()
                    io.bidmachine.internal.g0_2.a()
                } catch (t: Throwable) {
                    ErrorReporter.report(t)
                }
            }
            // J counts pending operations. For example, with J at 3 and b at 2, J becomes 1 and
            // nothing more happens; a later result with b at 1 brings J to 0 and the update is
            // applied.
            5 -> {
                val player = target as io.bidmachine.media3.exoplayer.p_2
                val eventResult = argument as as1
                player.J -= eventResult.b
                val pendingOperations = player.J
                // When c is set, K and the L flag are saved on the player, so a discontinuity is
                // still reported if the counter reaches zero on a later result.
                if (eventResult.c) {
                    player.K = eventResult.d
                    player.L = true
                }

                if (pendingOperations == 0) {
                    val e1 = eventResult.e as io.bidmachine.media3.exoplayer.g0_2
                    val newTimeline = e1.a
                    // When a non-empty timeline is replaced by an empty one, j0 is set to -1 and
                    // k0 to 0.
                    if (!player.i0.a.isEmpty() && newTimeline.isEmpty()) {
                        player.j0 = -1
                        player.k0 = 0L
                    }

                    if (!newTimeline.isEmpty()) {
                        val timelines = (newTimeline as l0_2).h.asList()
                        // The new timeline must have one entry for each holder in player.q, or
                        // checkState throws IllegalStateException.
                        Assertions.checkState(timelines.size == player.q.size)
                        for (index in timelines.indices) {
                            (player.q[index] as io.bidmachine.media3.exoplayer.o_2).b = timelines[index]
                        }
                    }

                    var positionDiscontinuity = true
                    var discontinuityPositionUs = -9223372036854775807L
                    if (player.L) {
                        // If the period id and position are unchanged from the current state, no
                        // discontinuity is reported.
                        if (e1.b == player.i0.b && e1.d == player.i0.s) {
                            positionDiscontinuity = false
                        }
                        if (positionDiscontinuity) {
                            // For a non-ad period, the position is moved onto the timeline by
                            // adding the period's offset, which getPeriod writes into the reused
                            // player.p. For example, a position of 5000000 with an offset of
                            // 1000000 gives 6000000.
                            if (!newTimeline.isEmpty() && !e1.b.isAd()) {
                                val periodId = e1.b
                                val positionUs = e1.d
                                val periodUid = periodId.periodUid
                                val period = player.p
                                newTimeline.getPeriod(periodUid, period)
                                discontinuityPositionUs = positionUs + period.offsetUs
                            } else {
                                discontinuityPositionUs = e1.d
                            }
                        }
                    } else {
                        // Without L, no discontinuity is reported and the initial position value
                        // is passed unchanged.
                        positionDiscontinuity = false
                    }

                    // L is cleared before K0 so the next batch of results starts without a pending
                    // discontinuity.
                    player.L = false
                    player.K0(
                        e1, 1,
                        positionDiscontinuity, player.K, discontinuityPositionUs, -1, false,
                    )
                }
            }
            6 -> {
                val loader = target as q_2
                val t = argument as io.bidmachine.media3.exoplayer.hls.j_2
                val holder = loader.c
                val url = t.m
                // The playlist bundle is looked up by the URL from the tracker's map. A URL
                // missing from the map makes the cast to non-null PlaylistBundle throw.
                val tracker = (holder.value as io.bidmachine.media3.exoplayer.hls.k_2).b
                (tracker.d.get(url) as PlaylistBundle).load(true)
            }
            7 -> {
                val adView = target as io.bidmachine.rendering.ad.view.i_2
                val brokenCreativeEvent = argument as BrokenCreativeEvent
                // With no listener set, the broken-creative event is dropped.
                val listener = adView.m
                listener?.onBrokenCreative(adView, brokenCreativeEvent)
            }
            8 -> {
                val adView = target as io.bidmachine.rendering.ad.view.i_2
                val privacySheetParams = argument as PrivacySheetParams
                val listener = adView.m
                // With no listener set, the privacy-sheet request is dropped.
                listener?.onPrivacySheet(adView, privacySheetParams)
            }
            9 -> {
                val deviceInfo = target as DeviceInfo
                val d = argument as InitRequest.Builder
                val model = deviceInfo.getModel()
                // Both setters are created, but each runs only for a non-null value, so a missing
                // model or HWV leaves the builder unchanged.
                val modelSetter = t1_2(d, 0)
                if (model != null) {
                    modelSetter.execute(model)
                }

                val hwv = deviceInfo.getHWV()
                val hwvSetter = t1_2(d, 1)
                if (hwv != null) {
                    hwvSetter.execute(hwv)
                }
            }
            10 -> {
                val action = target as io.bidmachine.util.f_2<Any?>
                val value = argument
                try {
                    // Any Throwable from the action is caught and discarded, so a failing action
                    // never escapes run().
                    action.execute(value)
                } catch (e: Throwable) {
                }
            }
            11 -> {
                val dispatcher = target as Drawable2
                val m = argument as HttpMethod2
                val player = dispatcher.listener.a
                // The method is stored on the player before message 25, which wraps it, is sent.
                player.i0 = m
                player.m.d(25, z_2(m))
            }
            12 -> {
                val dispatcher = target as Drawable2
                val eventInfo = argument as fr1
                // Entering the counters' monitor makes their latest values visible here.
                synchronized(eventInfo) {}
                // The event time is taken for the period that is current when the task runs, then
                // sent as event 1020 with the counters.
                val params = dispatcher.listener.a.s
                val p0 = params.eventTimeFor(params.periodTracker.currentPeriodId as Flags)
                params.sendEvent(p0, 1020, CountersEvent(p0, eventInfo, 21))
            }
            13 -> FilePreferences.a(
                target as File?,
                argument as HashMap<String, Any>?,
            )
            14 -> {
                val dispatcher = target as AudioEventDispatcher
                // Entering the counters' monitor makes their latest values visible here.
                synchronized(argument as fr1) {}
                val t = dispatcher.listener.a.t
                // Event 1013 is sent with the event time of the current period.
                t.sendEvent(t.eventTimeFor(t.periodTracker.currentPeriodId as PeriodId), 1013, CollectorEvent(14))
            }
            15 -> {
                val holder = target as Holder
                val jVar = argument as AudioTrackConfig
                val p = (holder.value as AudioRenderer).eventDispatcher
                val handler = p.handler
                // If the dispatcher has no handler, the audio event is not posted.
                if (handler != null) {
                    handler.post(AudioEventTask(p, jVar, 9))
                }
            }
            16 -> {
                val view = target as SurfaceTextureHolder
                val texture = argument as SurfaceTexture
                // The old texture and surface are kept so they can be released only after every
                // listener has switched to the new surface.
                val oldTexture = view.surfaceTexture
                val oldSurface = view.surface
                val newSurface = Surface(texture)
                view.surfaceTexture = texture
                view.surface = newSurface

                for (videoSurface in view.listeners) {
                    // Each registered listener gets the new surface before anything old is
                    // released.
                    videoSurface.a.N0(newSurface)
                }

                if (oldTexture != null) {
                    oldTexture.release()
                }

                if (oldSurface != null) {
                    oldSurface.release()
                }
            }
            17 -> LevelPlayNativeAd.e(
                target as LevelPlayNativeAd?,
                argument as IronSourceError?,
            )
            18 -> com.vungle.ads.internal.platform.c_2.a(
                target as com.vungle.ads.internal.platform.c_2?,
                argument as Consumer<Context>?,
            )
            19 -> PlayerView.a(target as PlayerView?, argument as Bitmap?)
            20 -> {
                val callbacks = target as ArrayList<*>
                val m = argument as m60
                // The size is read once, so entries added to the list during the loop are not
                // visited.
                val size = callbacks.size
                var index = 0
                while (index < size) {
                    val r = callbacks[index] as FetchCallback
                    index++
                    val t = m.f as String?
                    val d = m.j as Exception?
                    if (t != null && t.length != 0 || d == null) {
                        r.state.value = t
                        r.state.done.set(true)
                        continue
                    }
                    // Either way the callback is marked done, so a waiter never blocks forever.
                    r.state.done.set(true)
                }
            }
            21 -> (target as games.my.mrgs.internal.g)
                .accept(argument as String?)
            22 -> AppLovinBannerListener.a(
                target as AppLovinBannerListener?,
                argument as AppLovinAd?,
            )
            23 -> com.vungle.ads.internal.session.b_2.a(
                target as File?,
                argument as String?,
            )
            24 -> (target as kotlinx.coroutines.k_2<Unit>)
                .D(argument as Dispatcher, Unit)
            25 -> CalCpt.g(
                target as com.mbridge.msdk.config.manager.callback.c_2?,
                argument as HashMap<String, List<String>>?,
            )
            26 -> com.vungle.ads.internal.ui.x_2.a(
                target as com.vungle.ads.internal.ui.view.n_2?,
                argument as String?,
            )
            27 -> {
                val bundle = target as PlaylistBundle
                val uri = argument as Uri?
                bundle.loadPending = false
                bundle.loadNow(uri)
            }
            28 -> ConstraintTrackingWorker.b(
                target as ConstraintTrackingWorker?,
                argument as ListenableFuture<ListenableWorker.Result>?,
            )
            else -> {
                // Every other case number, including negative ones, ends the job with
                // needsReschedule false, so the scheduler does not run it again.
                val service: JobService = target as JobInfoSchedulerService
                val parameters = argument as JobParameters
                service.jobFinished(parameters, false)
            }
        }
    }
}
