/*
 * Several unrelated callback interfaces are served by one class, and the constructor id picks
 * which branch a callback runs. Callers create an instance with a fixed id and hand it to a
 * library that expects one of the implemented interfaces; most overrides switch on that id, and
 * any id not matched falls into an else branch. The apply branches read cursors into event lists
 * or into one byte array. The c branches rebuild playback objects from bundle keys, and d flips
 * feature flags and installs crash handling when a feature is turned on. The only state held here
 * is the id, but several branches write static fields of other classes.
 */
package androidx.constraintlayout.core.state

import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.util.Log

import androidx.arch.core.util.Function
import androidx.work.impl.model.WorkSpec

import b2.p_2

import c3.q_2

import com.applovin.impl.a3_2
import com.applovin.impl.q2_2
import com.applovin.impl.v4_2
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.ironsource.utils.LoggerCategoryKt
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.internal.FeatureManager
import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.s0_2
import com.facebook.internal.t0_2
import com.facebook.internal.u
import com.google.android.datatransport.runtime.synchronization.SynchronizationException
import com.google.android.exoplayer2.e1_2
import com.google.android.exoplayer2.h1_2
import com.google.android.exoplayer2.j
import com.google.android.exoplayer2.n0_2
import com.google.android.exoplayer2.q0_2
import com.google.android.exoplayer2.s1_2
import com.google.android.exoplayer2.t1_2
import com.google.common.base.e
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.concurrent.UiExecutor
import com.google.firebase.datatransport.TransportRegistrar
import com.ironsource.mediationsdk.logger.IronSourceLogger
import com.ironsource.mediationsdk.logger.LogListener

import io.bidmachine.media3.extractor.Extractor
import io.bidmachine.media3.extractor.ExtractorsFactory
import io.bidmachine.media3.extractor.text.SubtitleParser
import io.bidmachine.media3.extractor.wav.WavExtractor
import io.bidmachine.rendering.internal.h_2
import io.bidmachine.util.Executable

import j0.z_2

import j2.f_2

import java.io.File
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.ScheduledExecutorService

import org.json.JSONException
import org.json.JSONObject

import p5.n_2
import p5.r_2

import r2.g

import r3.m_2

import transport.d_2

/**
 * Implements several callback interfaces at once; the id passed to the
 * constructor selects which behaviour each callback runs.
 */
class c(@JvmField val a: Int) :
    Interpolator,
    Function<Any?, Any?>,
    coil.c.b,
    LogListener,
    FeatureManager.a_2,
    p_2.a_2,
    m_2.a_2,
    j.a_2,
    com.google.android.exoplayer2.drm.c.b,
    f_2.a_2.a_3,
    ExtractorsFactory,
    Executable,
    p5.f_2 {
    /**
     * Id 0 uses Transition.a; every other id uses Transition.h, including ids meant for the other
     * interfaces.
     */
    override fun getInterpolation(f: Float): Float {
        when (a) {
            0 -> return Transition.a(f)
            else -> return Transition.h(f)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(o: Any?): Any? {
        // Ids 2 and 4 through 8 pass the input to static converters. Ids 16 and 17 never return.
        // Id 18 and every unmatched id, 3 among them, cast the input to a Cursor.
        when (a) {
            2 -> return WorkSpec.a(o as List<Nothing>)
            4 -> return a3_2.h(o as v4_2)
            5 -> return q2_2.u(o as v4_2)
            6 -> return com.applovin.impl.sdk.ad.b.u(o as v4_2)
            7 -> return com.applovin.impl.sdk.ad.b.y(o as v4_2)
            8 -> return com.applovin.impl.sdk.ad.b.E(o as v4_2)
            // Rethrows the given failure as a SynchronizationException with the original throwable
            // attached as its cause.
            16 -> {
                val cause = o as Throwable
                val encoding = p_2.f
                throw SynchronizationException("Timed out while trying to open db.", cause)
            }
            17 -> {
                val cause = o as Throwable
                val encoding = p_2.f
                throw SynchronizationException("Timed out while trying to acquire the lock.", cause)
            }
            18 -> {
                val cursor = o as Cursor
                val encoding = p_2.f
                val events = ArrayList<Any?>()
                // Rows are read in cursor order, and one event is built from columns 1, 2 and 3 of
                // each row, so an empty cursor returns an empty list.
                while (cursor.moveToNext()) {
                    val builder: d_2.a_2 = u1.m_2.a()
                    builder.b(cursor.getString(1))
                    builder.c(e2.a_2.b(cursor.getInt(2)))
                    val base64 = cursor.getString(3)
                    // A null column leaves the payload null instead of decoding it; non-null text
                    // is decoded with flag 0, which is Base64.DEFAULT.
                    builder.b = if (base64 == null) null else Base64.decode(base64, 0)
                    events.add(builder.a())
                }
                return events
            }
            else -> {
                // Joins the column-0 blob of every row into one array in row order; an empty
                // cursor gives a zero-length array.
                val cursor = o as Cursor
                val encoding = p_2.f
                val blobs: MutableList<ByteArray> = ArrayList()
                // Summing the sizes first lets the result be allocated once: blobs of 3 and 5
                // bytes give an 8-byte array.
                var totalSize = 0
                while (cursor.moveToNext()) {
                    val bytes = cursor.getBlob(0)
                    blobs.add(bytes)
                    totalSize += bytes.size
                }
                val allBytes = ByteArray(totalSize)
                var offset = 0
                for (i in blobs.indices) {
                    val bytes = blobs.get(i)
                    // Each blob is copied at the running offset, so with sizes 3 and 5 the second
                    // blob starts at index 3.
                    System.arraycopy(bytes, 0, allBytes, offset, bytes.size)
                    offset += bytes.size
                }
                return allBytes
            }
        }
    }

    /**
     * Id 0 returns the value held in ExecutorsRegistrar.a, and id 1 ignores the container and
     * returns UiExecutor.INSTANCE. Any other id builds its result from the container through
     * TransportRegistrar.c.
     */
    override fun b(container: r_2): Any? {
        when (a) {
            0 -> return ExecutorsRegistrar.a.get()
            1 -> {
                val scheduledExecutors: n_2<ScheduledExecutorService> = ExecutorsRegistrar.a
                return UiExecutor.INSTANCE
            }
            else -> return TransportRegistrar.c(container)
        }
    }

    /**
     * Ids 22, 23 and 26 each decode their own kind of object from the bundle; every other id
     * decodes track selection data.
     */
    override fun c(bundle: Bundle): j {
        when (a) {
            22 -> {
                val ratedKey = n0_2.e
                r3.a_2.d(bundle.getInt(h1_2.a, -1) == 0)
                val rating: n0_2
                // Without the rated flag the no-argument constructor is used, and the value key is
                // never read.
                if (bundle.getBoolean(n0_2.e, false)) {
                    val ratingValue = bundle.getBoolean(n0_2.f, false)
                    rating = n0_2(ratingValue)
                } else {
                    rating = n0_2()
                }
                return rating
            }
            23 -> {
                // Each key missing from the bundle falls back to the matching field of the shared
                // defaults, so an empty bundle reproduces those defaults exactly.
                val defaultEntry: Any = q0_2.e.f
                val defaults = q0_2.e.f
                val defaultTargetOffsetMs = defaults.a
                val targetOffsetMs = bundle.getLong(q0_2.e.g, defaultTargetOffsetMs)
                val minOffsetMs = bundle.getLong(q0_2.e.h, defaults.b)
                val maxOffsetMs = bundle.getLong(q0_2.e.i, defaults.c)
                val minPlaybackSpeed = bundle.getFloat(q0_2.e.j, defaults.d)
                val maxPlaybackSpeed = bundle.getFloat(q0_2.e.k, defaults.e)
                return q0_2.e(targetOffsetMs, minOffsetMs, maxOffsetMs, minPlaybackSpeed, maxPlaybackSpeed)
            }
            26 -> {
                val windowIndex = bundle.getInt(s1_2.b.h, 0)
                // A missing duration key yields -9223372036854775807 instead of 0, while a missing
                // window index or position defaults to 0.
                val durationUs = bundle.getLong(s1_2.b.i, -9223372036854775807L)
                val positionInWindowUs = bundle.getLong(s1_2.b.j, 0L)
                val isPlaceholder = bundle.getBoolean(s1_2.b.k, false)
                val adPlaybackStateBundle = bundle.getBundle(s1_2.b.l)
                // Without a nested ad bundle, the shared d3.a_2.g instance is used instead of
                // deserializing one.
                val adPlaybackState = if (adPlaybackStateBundle != null)
                    d3.a_2.m.c(adPlaybackStateBundle) as d3.a_2
                else d3.a_2.g
                val period = s1_2.b()
                // The period is created empty and filled in afterwards, with null passed for its
                // first two arguments.
                period.i(null, null, windowIndex, durationUs, positionInWindowUs, adPlaybackState, isPlaceholder)
                return period
            }
            else -> {
                val groupKey = t1_2.a_2.f
                val trackGroupCreator: g = q_2.h
                // The track-group bundle is required: the !! throws NullPointerException when that
                // key is absent.
                val trackGroupBundle = bundle.getBundle(t1_2.a_2.f)!!
                val trackGroups = trackGroupCreator.c(trackGroupBundle) as q_2
                val trackOverrides = e.a(
                    bundle.getIntArray(t1_2.a_2.g), IntArray(trackGroups.a))
                val trackTypeDisabled = e.a(
                    bundle.getBooleanArray(t1_2.a_2.h), BooleanArray(trackGroups.a))
                // Render fallback stays off unless the bundle stores true.
                val renderFallbackEnabled = bundle.getBoolean(
                    t1_2.a_2.i, false)
                return t1_2.a_2(
                    trackGroups, renderFallbackEnabled, trackOverrides, trackTypeDisabled)
            }
        }
    }

    /**
     * Returns the same result for every id and does not look at a.
     */
    override fun createExtractors(): Array<Extractor> {
        return WavExtractor.a()
    }

    /**
     * Like the other extractor-factory overrides, this delegates to a static helper and passes
     * this factory along.
     */
    override fun setSubtitleParserFactory(factory: SubtitleParser.Factory): ExtractorsFactory {
        return io.bidmachine.media3.extractor.c.c(this, factory)
    }

    override fun createExtractors(uri: Uri, responseHeaders: Map<String, List<String>>): Array<Extractor> {
        return io.bidmachine.media3.extractor.c.a(this, uri, responseHeaders)
    }

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Reflection loads the FLAC classes only when this is called. It returns the int-argument
     * FlacExtractor constructor when isAvailable() returns true and null otherwise, and comparing
     * with true also maps a null result to null. If a class is missing, ClassNotFoundException is
     * thrown.
     */
    override fun getConstructor(): Constructor<*>? {
        val flags = f_2.b
        return if (true == Class.forName("com.google.android.exoplayer2.ext.flac.FlacLibrary")
                .getMethod("isAvailable").invoke(null))
            Class.forName("com.google.android.exoplayer2.ext.flac.FlacExtractor")
                .asSubclass(j2.h_2::class.java).getConstructor(Int::class.javaPrimitiveType)
        else null
    }

    override fun experimentalSetTextTrackTranscodingEnabled(enabled: Boolean): ExtractorsFactory {
        return io.bidmachine.media3.extractor.c.b(this, enabled)
    }

    /**
     * Reacts to a feature being switched. Ids 10 to 13 handle their own features, and any other id
     * installs crash handling and uploads reports. When enabled is false, only id 13 has an
     * effect.
     */
    override fun d(enabled: Boolean) {
        when (a) {
            10 -> {
                if (enabled) {
                    FacebookSdk.n = true
                } else {
                    val sdk = FacebookSdk.a
                }
                return
            }
            11 -> {
                if (enabled) {
                    val instance = k0.a_2.a
                    // The work runs only when a1.a_2.b returns false for this class, and any
                    // throwable is passed to a1.a_2.a with the class instead of being thrown.
                    if (!a1.a_2.b(k0.a_2::class.java)) {
                        try {
                            try {
                                // The inner catch stops exceptions raised while submitting to the
                                // executor, so only throwables that are not Exceptions reach the
                                // outer handler.
                                FacebookSdk.d().execute(com.facebook.appevents.g(1))
                            } catch (exception: Exception) {
                                val utility = s0_2.a
                                val sdk = FacebookSdk.a
                            }
                        } catch (throwable: Throwable) {
                            a1.a_2.a(k0.a_2::class.java, throwable)
                        }
                    }
                }
                return
            }
            12 -> {
                if (enabled) {
                    val instance = n0.a_2.a
                    if (!a1.a_2.b(n0.a_2::class.java)) {
                        try {
                            // The flag is set before a() is called, so it already reads true while
                            // that call runs.
                            n0.a_2.b = true
                            n0.a_2.a.a()
                        } catch (throwable: Throwable) {
                            a1.a_2.a(n0.a_2::class.java, throwable)
                        }
                    }
                }
                return
            }
            13 -> {
                val instance = q0.c.a
                if (enabled) {
                    val target = l0.c.a
                    // Unlike the other branches, both directions act here: the atomic flag f is
                    // set to match enabled.
                    if (!a1.a_2.b(l0.c::class.java)) {
                        try {
                            l0.c.f.set(true)
                        } catch (throwable: Throwable) {
                            a1.a_2.a(l0.c::class.java, throwable)
                        }
                    }
                } else {
                    val target = l0.c.a
                    if (!a1.a_2.b(l0.c::class.java)) {
                        try {
                            l0.c.f.set(false)
                        } catch (throwable: Throwable) {
                            a1.a_2.a(l0.c::class.java, throwable)
                        }
                    }
                }
                return
            }
            else -> {
                if (enabled) {
                    // Holding the lock on z0.b.b makes the check of c_3 and the handler install
                    // one atomic step, so concurrent enables install at most one handler.
                    synchronized(z0.b.b) {
                        val sdk = FacebookSdk.a
                        if (z_2.b()) {
                            z0.b.a_2.a()
                        }
                        if (z0.b.c_3 != null) {
                            Log.w("z0.b", "Already enabled!")
                        } else {
                            // The previous default handler is handed to the new one. A repeated
                            // enable only logs a warning and keeps the existing handler.
                            val preenabled = Thread.getDefaultUncaughtExceptionHandler()
                            val handler = z0.b(preenabled)
                            z0.b.c_3 = handler
                            Thread.setDefaultUncaughtExceptionHandler(handler)
                        }
                    }
                    val featureManager = FeatureManager.a
                    // Reports are uploaded only when the FensaTix feature is on.
                    if (FeatureManager.c(FeatureManager.Feature.FensaTix)) {
                        x0.a_2.a = true
                        if (z_2.b() && !s0_2.x()) {
                            val reports = x0.c.b()
                            // A null directory and a null listFiles result both become an empty
                            // array, so the loop then does nothing.
                            val validReports: Array<File> = (if (reports == null) arrayOf()
                            else reports.listFiles(u(1))) ?: arrayOf()
                            val requestList = ArrayList<GraphRequest>()
                            for (report in validReports) {
                                val instrument = InstrumentData(report)
                                // Only reports whose b() returns true are sent. A report whose
                                // JSON put fails is skipped silently, and the loop goes on.
                                if (instrument.b()) {
                                    val publishParams = JSONObject()
                                    try {
                                        publishParams.put(
                                            "crash_shield", instrument.toString())
                                        val graphRequestTag = GraphRequest.j
                                        // The request path is the value of FacebookSdk.b()
                                        // followed by /instruments.
                                        val path = String.format("%s/instruments", FacebookSdk.b())
                                        requestList.add(
                                            GraphRequest.c.h(null, path, publishParams, j0.n_2(instrument, 1)))
                                    } catch (_: JSONException) {
                                    }
                                }
                            }

                            // Nothing is sent for an empty list; otherwise every request goes out
                            // in one batch run on the FacebookSdk executor.
                            if (!requestList.isEmpty()) {
                                val requestBatch = j0.q_2(requestList)
                                val graphRequestTag = GraphRequest.j
                                t0_2.e(requestBatch)
                                j0.p_2(requestBatch).executeOnExecutor(FacebookSdk.d())
                            }
                        }
                        // Set whenever FensaTix is enabled, even when no upload happened.
                        a1.a_2.b = true
                    }
                    val threadCheckManager = FeatureManager.a
                    if (FeatureManager.c(FeatureManager.Feature.ThreadCheck)) {
                        val threadCheckValue = c1.a_2.a
                    }
                }
                return
            }
        }
    }

    /**
     * Id 1 pauses the input. Every other id casts the input to h_2 and calls b(), so an input of
     * the wrong type throws ClassCastException.
     */
    override fun execute(o: Any?) {
        when (a) {
            1 -> {
                (o as io.bidmachine.rendering.internal.r_2).pause()
                return
            }
            else -> {
                (o as h_2).b()
                return
            }
        }
    }

    /**
     * Both branches make the same call, passing this instance and the input to the helper.
     */
    override fun executeSafely(input: Any?): Boolean {
        when (a) {
            1 -> return io.bidmachine.util.a_2.a(this, input)
            else -> return io.bidmachine.util.a_2.a(this, input)
        }
    }

    /**
     * Id 20 calls onSeekProcessed, and every other id calls onRenderedFirstFrame on the same
     * listener type.
     */
    override fun invoke(o: Any?) {
        when (a) {
            20 -> {
                (o as e1_2.c).onSeekProcessed()
                return
            }
            else -> {
                (o as e1_2.c).onRenderedFirstFrame()
                return
            }
        }
    }

    /**
     * Nothing is held that needs freeing, so release does nothing.
     */
    override fun release() {
    }

    /**
     * Every IronSource log line is sent to the mediation logger at info whatever its level, and
     * also to Logcat at debug under the tag's name.
     */
    override fun onLog(tag: IronSourceLogger.IronSourceTag, message: String, level: Int) {
        XMediatorLogger.INSTANCE.info_brL6HTI(
            LoggerCategoryKt.a(Category.Companion),
            com.drabenex.xmediator.mediation.ironsource.init.b(tag, message, 0))
        Log.d(tag.name, message)
    }
}
