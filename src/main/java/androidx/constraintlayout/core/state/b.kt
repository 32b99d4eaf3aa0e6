/*
 * Each instance carries a fixed integer mode, and every callback it implements branches on that
 * mode to pick its behaviour. The callbacks cover mapping cursors and objects, rebuilding
 * player-related objects from a Bundle, handling feature-enable notifications, choosing an
 * interpolation curve, dispatching to a listener and forwarding log lines. The mode is set once in
 * the constructor and is the only state the class holds. Some methods ignore the mode, such as
 * evaluate, onLog, onFinished and createExtractors, so they act the same for every instance. Any
 * global effects happen inside the SDK classes these callbacks call.
 */
package androidx.constraintlayout.core.state

import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.arch.core.util.Function

import callbacks.PlaybackListener

import colors.ColorSpec

import com.applovin.impl.q2_2
import com.applovin.impl.v4_2
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.melvelix.a
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.LoggingBehavior
import com.facebook.appevents.i_2
import com.facebook.appevents.ml.ModelManager
import com.facebook.internal.FeatureManager
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.internal.j0_2
import com.google.android.exoplayer2.drm.DrmInitData
import com.google.android.exoplayer2.h1_2
import com.google.android.exoplayer2.j
import com.google.android.exoplayer2.l0_2
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.q0_2
import com.google.android.exoplayer2.r0_2
import com.ironsource.mediationsdk.logger.IronSourceLogger
import com.ironsource.mediationsdk.logger.LogListener

import environment.Environment

import errors.Throwables

import extractor.CampaignCacheLoader
import extractor.Device

import frames.FrameDecoder

import guard.ClassGuard

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.json.JSONException

import parser.DefaultDevice

import store.ModuleRegistry

import support.BundleHelper
import support.Checks
import support.Flags
import support.Lazy
import support.WaterfallInstanceRequest

import tasks.BackgroundTask

import tracking.TrackingScheduler
import tracking.TrackingStarter

// The value of [a] selects which behaviour each callback performs.
class b(@JvmField val a: Int) : Interpolator, Function<Any?, Any?>, LogListener, FeatureManager.a_2,
    ModuleRegistry.Function, j.a_2, WaterfallInstanceRequest.FinishListener, Lazy, CampaignCacheLoader,
    FrameDecoder.FramePredicate, WaterfallInstanceRequest.Event {
    /**
     * Ignores both arguments whatever the mode.
     */
    override fun onFinished(listener: Any?, flags: Flags?) {
        // Nothing to do once an iteration has finished.
    }

    /**
     * The cast throws ClassCastException when the item is not a drm.b.a_2; the mode plays no part
     * here.
     */
    override fun accept(item: Any?) {
        (item as com.google.android.exoplayer2.drm.b.a_2).c()
    }

    /**
     * Modes 2 to 5 hand the input to static helpers that take a v4_2, and modes 12 and 13 read a
     * Cursor. Any other mode, including 0 and 1, advances the Cursor and returns whether a row was
     * reached.
     */
    override fun apply(input: Any?): Any? {
        when (a) {
            2 -> return q2_2.w(input as v4_2?)
            3 -> return q2_2.y(input as v4_2?)
            4 -> return com.applovin.impl.sdk.ad.b.F(input as v4_2?)
            5 -> return com.applovin.impl.sdk.ad.b.z(input as v4_2?)
            12 -> {
                val cursor = input as Cursor
                // Moves first, then reads column 0 of the new row as a Long. For example, a cursor
                // holding one row with 42 returns 42 on the first call and null on the second.
                return if (cursor.moveToNext()) cursor.getLong(0) else null
            }

            13 -> {
                val cursor = input as Cursor
                // Only checks the row count, so the cursor position is left unchanged; an empty
                // cursor gives false.
                return cursor.count > 0
            }

            else -> return (input as Cursor).moveToNext()
        }
    }

    /**
     * Builds a new one-element array on each call, so no DefaultDevice instance is shared between
     * callers.
     */
    fun b(): Array<Device?> {
        return arrayOf<Device?>(DefaultDevice())
    }

    /**
     * Rebuilds an object from a Bundle: mode 16 gives an l0_2, mode 17 a q0_2 value, mode 18 an
     * r0_2, and any other mode the audio a_2. Every branch dereferences the bundle with !!, so a
     * null bundle throws NullPointerException.
     */
    override fun c(bundle: Bundle?): j {
        when (a) {
            16 -> {
                val defaults = l0_2.I
                val builder = l0_2.a_2()
                if (bundle != null) {
                    // The Bundle's class loader is set before any getParcelable call, so that
                    // Metadata and DrmInitData can be unparcelled with the class loader of
                    // BundleHelper.
                    val classLoader: ClassLoader? = BundleHelper::class.java.classLoader
                    bundle.classLoader = classLoader
                }
                // The elvis operator on string reads falls back to the default both when the key
                // is missing and when it maps to null. The int getters fall back only when the key
                // is absent.
                builder.a = bundle!!.getString(l0_2.J) ?: defaults.a
                builder.b = bundle.getString(l0_2.K) ?: defaults.b
                builder.c = bundle.getString(l0_2.L) ?: defaults.c
                builder.d = bundle.getInt(l0_2.M, defaults.d)
                builder.e = bundle.getInt(l0_2.N, defaults.e)
                builder.f = bundle.getInt(l0_2.O, defaults.f)
                builder.g = bundle.getInt(l0_2.P, defaults.g)
                builder.h = bundle.getString(l0_2.Q) ?: defaults.i
                val parcelable = bundle.getParcelable<Metadata>(l0_2.R)
                // A missing Metadata parcelable falls back to the default rather than staying
                // null.
                builder.i = if (parcelable == null) defaults.j else parcelable
                builder.j = bundle.getString(l0_2.S) ?: defaults.k
                builder.k = bundle.getString(l0_2.T) ?: defaults.l
                builder.l = bundle.getInt(l0_2.U, defaults.m)
                val list = ArrayList<ByteArray>()
                var index = 0
                // Byte arrays are stored under consecutive indexed keys until one is missing.
                while (true) {
                    // For example, if keys d(0), d(1) and d(2) are present and d(3) is absent, the
                    // list holds three arrays. A gap at index 1 stops the loop after one array,
                    // even when later indices exist.
                    val byteArray: ByteArray? = bundle.getByteArray(l0_2.d(index))
                    if (byteArray == null) {
                        break
                    }

                    list.add(byteArray)
                    index++
                }
                builder.m = list
                // This read has no default, so an absent key leaves builder.n null; the same holds
                // for builder.u below.
                builder.n = bundle.getParcelable<DrmInitData>(l0_2.W)
                builder.o = bundle.getLong(l0_2.X, defaults.p)
                builder.p = bundle.getInt(l0_2.Y, defaults.q)
                builder.q = bundle.getInt(l0_2.Z, defaults.r)
                builder.r = bundle.getFloat(l0_2.a0, defaults.s)
                builder.s = bundle.getInt(l0_2.b0, defaults.t)
                builder.t = bundle.getFloat(l0_2.c0, defaults.u)
                builder.u = bundle.getByteArray(l0_2.d0)
                builder.v = bundle.getInt(l0_2.e0, defaults.w)
                val colorBundle: Bundle? = bundle.getBundle(l0_2.f0)
                // builder.w is assigned only when the nested bundle exists; otherwise it keeps the
                // builder's initial value.
                if (colorBundle != null) {
                    builder.w = ColorSpec.CREATOR.c(colorBundle) as ColorSpec
                }
                builder.x = bundle.getInt(l0_2.g0, defaults.y)
                builder.y = bundle.getInt(l0_2.h0, defaults.z)
                builder.z = bundle.getInt(l0_2.i0, defaults.A)
                builder.A = bundle.getInt(l0_2.j0, defaults.B)
                builder.B = bundle.getInt(l0_2.k0, defaults.C)
                builder.C = bundle.getInt(l0_2.l0, defaults.D)
                builder.D = bundle.getInt(l0_2.n0, defaults.E)
                builder.E = bundle.getInt(l0_2.o0, defaults.F)
                builder.F = bundle.getInt(l0_2.m0, defaults.G)
                return l0_2(builder)
            }

            17 -> {
                val builder = q0_2.b.a_2()
                val defaults = q0_2.b.f
                val defaultStart = defaults.a
                // The start value must be zero or more; it is checked with Checks.checkArgument
                // before it is stored.
                val start = bundle!!.getLong(q0_2.b.g, defaultStart)
                Checks.checkArgument(start >= 0L)
                builder.a = start
                val defaultEnd = defaults.b
                val end = bundle.getLong(q0_2.b.h, defaultEnd)
                // The end value is accepted only as Long.MIN_VALUE or as zero or more. For
                // example, -1 fails the check while Long.MIN_VALUE passes.
                Checks.checkArgument(end == Long.MIN_VALUE || end >= 0L)
                builder.b = end
                val defaultC = defaults.c
                builder.c = bundle.getBoolean(q0_2.b.i, defaultC)
                val defaultD = defaults.d
                builder.d = bundle.getBoolean(q0_2.b.j, defaultD)
                val defaultE = defaults.e
                builder.e = bundle.getBoolean(q0_2.b.k, defaultE)
                // The result comes from the static q0_2.c, not from a constructor call.
                return q0_2.c(builder)
            }

            18 -> {
                val builder = r0_2.a_2()
                builder.a = bundle!!.getCharSequence(r0_2.J)
                builder.b = bundle.getCharSequence(r0_2.K)
                builder.c = bundle.getCharSequence(r0_2.L)
                builder.d = bundle.getCharSequence(r0_2.M)
                builder.e = bundle.getCharSequence(r0_2.N)
                builder.f = bundle.getCharSequence(r0_2.O)
                builder.g = bundle.getCharSequence(r0_2.P)
                val bytes = bundle.getByteArray(r0_2.S)
                // The containsKey guard turns an absent key into null; a bare getInt would return
                // 0 and hide the difference.
                val optionalInt = if (bundle.containsKey(r0_2.l0)) bundle.getInt(r0_2.l0) else null
                // Cloning gives the builder its own array, separate from the one still held by the
                // bundle.
                builder.j = bytes?.clone()
                builder.k = optionalInt
                builder.l = bundle.getParcelable<Uri>(r0_2.T)
                builder.x = bundle.getCharSequence(r0_2.e0)
                builder.y = bundle.getCharSequence(r0_2.f0)
                builder.z = bundle.getCharSequence(r0_2.g0)
                builder.C = bundle.getCharSequence(r0_2.j0)
                builder.D = bundle.getCharSequence(r0_2.k0)
                builder.E = bundle.getCharSequence(r0_2.m0)
                builder.G = bundle.getBundle(r0_2.p0)
                // Nested rating bundles are decoded through h1_2.b.c. A key that is present but
                // holds null leaves the builder field untouched.
                if (bundle.containsKey(r0_2.Q)) {
                    val nested = bundle.getBundle(r0_2.Q)
                    if (nested != null) {
                        builder.h = h1_2.b.c(nested) as h1_2
                    }
                }
                if (bundle.containsKey(r0_2.R)) {
                    val nested = bundle.getBundle(r0_2.R)
                    if (nested != null) {
                        builder.i = h1_2.b.c(nested) as h1_2
                    }
                }
                // These containsKey guards keep the builder's own values for absent keys instead
                // of writing 0 or false.
                if (bundle.containsKey(r0_2.U)) {
                    builder.m = bundle.getInt(r0_2.U)
                }
                if (bundle.containsKey(r0_2.V)) {
                    builder.n = bundle.getInt(r0_2.V)
                }
                if (bundle.containsKey(r0_2.W)) {
                    builder.o = bundle.getInt(r0_2.W)
                }
                if (bundle.containsKey(r0_2.o0)) {
                    builder.p = bundle.getBoolean(r0_2.o0)
                }
                if (bundle.containsKey(r0_2.X)) {
                    builder.q = bundle.getBoolean(r0_2.X)
                }
                if (bundle.containsKey(r0_2.Y)) {
                    builder.r = bundle.getInt(r0_2.Y)
                }
                if (bundle.containsKey(r0_2.Z)) {
                    builder.s = bundle.getInt(r0_2.Z)
                }
                if (bundle.containsKey(r0_2.a0)) {
                    builder.t = bundle.getInt(r0_2.a0)
                }
                if (bundle.containsKey(r0_2.b0)) {
                    builder.u = bundle.getInt(r0_2.b0)
                }
                if (bundle.containsKey(r0_2.c0)) {
                    builder.v = bundle.getInt(r0_2.c0)
                }
                if (bundle.containsKey(r0_2.d0)) {
                    builder.w = bundle.getInt(r0_2.d0)
                }
                if (bundle.containsKey(r0_2.h0)) {
                    builder.A = bundle.getInt(r0_2.h0)
                }
                if (bundle.containsKey(r0_2.i0)) {
                    builder.B = bundle.getInt(r0_2.i0)
                }
                if (bundle.containsKey(r0_2.n0)) {
                    builder.F = bundle.getInt(r0_2.n0)
                }
                return r0_2(builder)
            }

            else -> {
                // This branch covers every mode other than 16, 17 and 18. Each of the five ints is
                // copied only when its key exists, and the builder's values are then passed to the
                // constructor.
                val builder = com.google.android.exoplayer2.audio.a_2.d_2()
                val h = com.google.android.exoplayer2.audio.a_2.h
                if (bundle!!.containsKey(h)) {
                    builder.a = bundle.getInt(h)
                }
                val i1 = com.google.android.exoplayer2.audio.a_2.i
                if (bundle.containsKey(i1)) {
                    builder.b = bundle.getInt(i1)
                }
                val j1 = com.google.android.exoplayer2.audio.a_2.j
                if (bundle.containsKey(j1)) {
                    builder.c = bundle.getInt(j1)
                }
                val k = com.google.android.exoplayer2.audio.a_2.k
                if (bundle.containsKey(k)) {
                    builder.d = bundle.getInt(k)
                }
                val l = com.google.android.exoplayer2.audio.a_2.l
                if (bundle.containsKey(l)) {
                    builder.e = bundle.getInt(l)
                }
                return com.google.android.exoplayer2.audio.a_2(
                    builder.a, builder.b, builder.c, builder.d, builder.e
                )
            }
        }
    }

    /**
     * Ignores the uri and the headers and returns the same fresh single-device array as b().
     */
    override fun createExtractors(uri: Uri?, responseHeaders: MutableMap<Any?, Any?>?): Array<Device?> {
        return b()
    }

    /**
     * Every branch acts only when enabled is true; a false value does nothing in every mode.
     */
    override fun d(enabled: Boolean) {
        when (a) {
            7 -> {
                if (enabled) {
                    // When ClassGuard reports the class as disabled the work is skipped. Any
                    // Throwable thrown is passed to ClassGuard.handleThrowable with the same
                    // class.
                    if (!ClassGuard.isDisabled(com.facebook.appevents.j::class.java)) {
                        try {
                            val callback = i_2()
                            // The callback is added to the list before c() is called, so it is
                            // already registered when c() runs.
                            FetchedAppSettingsManager.f.add(callback)
                            FetchedAppSettingsManager.c()
                        } catch (e: Throwable) {
                            ClassGuard.handleThrowable(com.facebook.appevents.j::class.java, e)
                        }
                    }
                }
            }

            8 -> if (enabled) {
                FacebookSdk.p = true
            }

            9 -> {
                if (enabled) {
                    if (!ClassGuard.isDisabled(ModelManager::class.java)) {
                        try {
                            // An Exception from execute is swallowed by the inner catch. Other
                            // Throwables, and any failure while building the task, reach the outer
                            // handler.
                            val task = BackgroundTask(1)
                            try {
                                FacebookSdk.d().execute(task)
                            } catch (e: Exception) {
                                // A task that cannot be scheduled is skipped.
                            }
                        } catch (e: Throwable) {
                            ClassGuard.handleThrowable(ModelManager::class.java, e)
                        }
                    }
                }
            }

            10 -> {
                if (enabled) {
                    val tag = com.facebook.appevents.cloudbridge.b.b
                    val appEvents = LoggingBehavior.APP_EVENTS
                    try {
                        val callback = com.facebook.appevents.cloudbridge.a_2(0)
                        // The path is FacebookSdk.b() followed by "/cloudbridge_settings".
                        val graphRequest = GraphRequest(
                            null,
                            FacebookSdk.b() + "/cloudbridge_settings",
                            null, HttpMethod.GET, callback
                        )
                        // The request is logged under APP_EVENTS before d() is called on it; the
                        // %s placeholder takes the request.
                        j0_2.a_2.b(appEvents, tag as String, " \n\nCreating Graph Request: \n=============\n%s\n\n ", graphRequest)
                        graphRequest.d()
                    } catch (e: JSONException) {
                        // Only JSONException is caught here; any other exception propagates to the
                        // caller of d.
                        j0_2.a_2.b(
                            appEvents,
                            tag as String,
                            " \n\nGraph Request Exception: \n=============\n%s\n\n ",
                            Throwables.describe(e)
                        )
                    }
                }
            }

            else -> {
                if (enabled) {
                    // Locking on the class and using getAndSet on the shared flag mean that only
                    // the first enabled call, across all instances and threads, gets past this
                    // point.
                    synchronized(TrackingStarter::class.java) {
                        if (!ClassGuard.isDisabled(TrackingStarter::class.java)) {
                            try {
                                // Only the first call starts tracking.
                                if (!TrackingStarter.started.getAndSet(true)) {
                                    // Environment.isEnabled gates only start(); the scheduler
                                    // below is set up whether or not the environment is enabled.
                                    if (Environment.isEnabled()) {
                                        TrackingStarter.start()
                                    }
                                    if (!ClassGuard.isDisabled(TrackingScheduler::class.java)) {
                                        try {
                                            // With zero initial delay and a 500 ms period, the
                                            // task runs at once and then twice per second.
                                            TrackingScheduler.executor.scheduleAtFixedRate(TrackingScheduler.task, 0L, 500L, TimeUnit.MILLISECONDS)
                                        } catch (e: Throwable) {
                                            ClassGuard.handleThrowable(TrackingScheduler::class.java, e)
                                        }
                                    }
                                }
                            } catch (e: Throwable) {
                                ClassGuard.handleThrowable(TrackingStarter::class.java, e)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ignores the mode and returns true for exactly two id patterns. The first is ids 67, 79, 77
     * with id3 equal to 77 or majorVersion equal to 2; the second is 77, 76, 76 with id3 equal to
     * 84 or majorVersion equal to 2. For example, majorVersion 2 with ids 77, 76, 76, 0 gives
     * true, while majorVersion 1 with the same ids gives false.
     */
    override fun evaluate(majorVersion: Int, id0: Int, id1: Int, id2: Int, id3: Int): Boolean {
        var matches = true
        if (id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || majorVersion == 2)) {
            return matches
        }
        // This is the negated form of the second pattern; any id set matching neither pattern ends
        // as false.
        if (id0 != 77 || id1 != 76 || id2 != 76 || (id3 != 84 && majorVersion != 2)) {
            matches = false
        }
        return matches
    }

    override fun getInterpolation(f: Float): Float {
        // Mode 0 uses Transition.d, and every nonzero mode uses Transition.g.
        return if (a != 0) Transition.g(f) else Transition.d(f)
    }

    override fun invoke(listener: Any?) {
        when (a) {
            // Mode 0 calls handleEvent and every other mode calls handleAlternateEvent. A listener
            // that is not a PlaybackListener fails the cast.
            0 -> (listener as PlaybackListener).handleEvent()
            else -> (listener as PlaybackListener).handleAlternateEvent()
        }
    }

    override fun onLog(tag: IronSourceLogger.IronSourceTag, message: String, logLevel: Int) {
        // Each message is sent to two places: to an info log, after being built by init.b with a
        // third argument of 1, and to Android Log.d under the tag's name. The logLevel argument is
        // not used.
        XMediatorLogger.info(
            Category.a(),
            com.drabenex.xmediator.mediation.ironsource.init.b(tag, message, 1)
        )
        Log.d(tag.name, message)
    }

    /**
     * Discards eventData and error and keeps only the mode.
     */
    constructor(eventData: PlaybackListener.EventData?, error: Exception?, mode: Int) : this(mode)
}
