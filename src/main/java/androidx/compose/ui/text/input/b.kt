/*
 * Gathers many unrelated callback and factory interfaces into one class, b, whose constructor
 * number a picks the behaviour. Callers build b(n) and pass it wherever one of these interfaces is
 * expected. The overrides that branch on a read only that field, and the rest ignore it, so an
 * instance carries no state beyond a. One number drives every override at once. For example, b(5)
 * applies q2_2.v as a Function but returns Mp3 extractors as an ExtractorsFactory.
 */
package androidx.compose.ui.text.input

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.d_2

import androidx.arch.core.util.Function
import androidx.compose.ui.text.AnnotatedString
import androidx.constraintlayout.core.state.Interpolator
import androidx.constraintlayout.core.state.Transition

import b2.p_2

import com.applovin.impl.h3_2
import com.applovin.impl.j3_2
import com.applovin.impl.q2_2
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.impl.v4_2
import com.drabenex.xmediator.core.infrastructure.providers.i_2
import com.facebook.FacebookSdk
import com.facebook.internal.FeatureManager
import com.facebook.internal.s0_2
import com.facebook.internal.u
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoTimeoutException
import com.google.android.exoplayer2.b1_2
import com.google.android.exoplayer2.e1_2
import com.google.android.exoplayer2.g0_2
import com.google.android.exoplayer2.h1_2
import com.google.android.exoplayer2.j
import com.google.android.exoplayer2.n0_2
import com.google.android.exoplayer2.p1
import com.google.android.exoplayer2.q0_2
import com.google.android.exoplayer2.r0_2
import com.google.android.exoplayer2.r1_2
import com.google.android.exoplayer2.s1_2
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar

import io.bidmachine.media3.common.FlagSet
import io.bidmachine.media3.common.util.Consumer
import io.bidmachine.media3.common.util.ListenerSet
import io.bidmachine.media3.exoplayer.analytics.AnalyticsListener
import io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector
import io.bidmachine.media3.exoplayer.analytics.PlayerId
import io.bidmachine.media3.exoplayer.drm.DrmSessionEventListener
import io.bidmachine.media3.exoplayer.source.MediaParserExtractorAdapter
import io.bidmachine.media3.exoplayer.source.ProgressiveMediaExtractor
import io.bidmachine.media3.extractor.Extractor
import io.bidmachine.media3.extractor.ExtractorsFactory
import io.bidmachine.media3.extractor.flac.FlacExtractor
import io.bidmachine.media3.extractor.mp3.Mp3Extractor
import io.bidmachine.media3.extractor.mp4.Mp4Extractor
import io.bidmachine.media3.extractor.text.SubtitleParser
import io.bidmachine.media3.extractor.ts.AdtsExtractor
import io.bidmachine.media3.extractor.ts.TsExtractor

import j0.z_2

import java.io.File
import java.util.concurrent.ScheduledExecutorService

import kotlin.collections.x_2

import org.json.JSONArray

import p5.f_2
import p5.r_2

import r3.m_2

/**
 * The field a is fixed for the life of the instance, and each when below compares it to its own
 * case list. A value that matches no case falls into that method's else branch, so no value is
 * rejected.
 */
class b(
    @JvmField val a: Int
) : VisualTransformation, Interpolator, h3_2.a_2, Function<Any?, Any?>, i_2.a_2, FeatureManager.a_2, p_2.a_2, j.a_2, m_2.a_2, ListenerSet.IterationFinishedEvent<Any?>, Consumer<Any?>, ProgressiveMediaExtractor.Factory, ExtractorsFactory, f_2 {

    /**
     * The cast to Long is non-nullable, so a null or non-Long argument throws before j3_2.c is
     * reached.
     */
    override fun a(obj: Any?): Any? {
        return j3_2.c(obj as Long)
    }

    /**
     * Ignores a: any instance used as a Consumer treats its argument as a DRM event dispatcher and
     * reports removed keys.
     */
    override fun accept(obj: Any?) {
        (obj as DrmSessionEventListener.EventDispatcher).drmKeysRemoved()
    }

    /**
     * Cases 5 to 9 each cast the argument to v4_2 and pass it to a different static. Case 18
     * expects a database. Every other value, including ones meant for other methods, expects a
     * Cursor.
     */
    override fun apply(obj: Any?): Any? {
        when (this.a) {
            5 -> return q2_2.v(obj as v4_2)
            6 -> {
                return q2_2.t(obj as v4_2)
            }
            7 -> {
                return com.applovin.impl.sdk.ad.b.x(obj as v4_2)
            }
            8 -> {
                return com.applovin.impl.sdk.ad.b.B(obj as v4_2)
            }
            9 -> {
                return AppLovinNativeAdImpl.u(obj as v4_2)
            }
            18 -> {
                val database = obj as SQLiteDatabase
                p_2.f
                // DISTINCT with the join on e.context_id means each transport context appears once
                // if it has at least one event, however many events it has. The empty array is
                // there because the query has no placeholders. The cursor is handed to p_2.s
                // together with a c(18) instance, and the result is cast to List.
                return p_2.s(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", arrayOf<String>()), androidx.constraintlayout.core.state.c(18)) as List<*>
            }
            else -> {
                val cursor = obj as Cursor
                p_2.f
                // Reads only the first column of the next row. An empty cursor gives 0L, the same
                // value as a stored zero.
                return if (cursor.moveToNext()) {
                    cursor.getLong(0)
                } else {
                    0L
                }
            }
        }
    }

    /**
     * Case 0 ignores the container and returns what ExecutorsRegistrar.c_3.get() yields. Case 1
     * goes to TransportRegistrar, and every other value goes to FirebaseInstallationsRegistrar.
     */
    override fun b(container: r_2): Any? {
        return when (this.a) {
            0 -> ExecutorsRegistrar.c_3.get() as ScheduledExecutorService
            1 -> TransportRegistrar.a(container)
            else -> FirebaseInstallationsRegistrar.a(container)
        }
    }

    /**
     * Rebuilds an object from a Bundle by key. Case 26 is a dispatcher that picks a decoder from
     * the stored type number, and the else branch covers every unlisted value, including 25.
     */
    override fun c(bundle: Bundle): j {
        return when (this.a) {
            22 -> {
                // Because a default is supplied, getString returns "" rather than null for a
                // missing key, which the !! relies on.
                val mediaId = bundle.getString(q0_2.h, "")!!
                val firstBundle = bundle.getBundle(q0_2.i)
                // Each optional nested bundle is decoded through its companion's c when present;
                // otherwise a shared default instance is used.
                val firstConfig = if (firstBundle == null) q0_2.e.f else q0_2.e.l.c(firstBundle) as q0_2.e
                val secondBundle = bundle.getBundle(q0_2.j_2)
                val secondConfig = if (secondBundle == null) r0_2.I else r0_2.q0.c(secondBundle) as r0_2
                val thirdBundle = bundle.getBundle(q0_2.k)
                val thirdConfig = if (thirdBundle == null) q0_2.c.m else q0_2.b.l.c(thirdBundle) as q0_2.c
                val fourthBundle = bundle.getBundle(q0_2.l)
                val fourthConfig = if (fourthBundle == null) q0_2.h_2.d else q0_2.h_2.h.c(fourthBundle) as q0_2.h_2
                // The constructor order differs from the read order: the third config goes second,
                // followed by a literal null.
                q0_2(mediaId, thirdConfig, null, firstConfig, secondConfig, fourthConfig)
            }
            23 -> {
                // Missing keys leave the builder fields null, because getParcelable, getString and
                // getBundle return null for absent keys.
                val builder = q0_2.h_2.a_2()
                builder.a = bundle.getParcelable<Uri>(q0_2.h_2.e)
                builder.b = bundle.getString(q0_2.h_2.f)
                builder.c = bundle.getBundle(q0_2.h_2.g)
                q0_2.h_2(builder)
            }
            24 -> {
                b1_2.d
                // The condition passed to r3.a_2.d is whether the stored type number equals 1.
                r3.a_2.d(bundle.getInt(h1_2.a, -1) == 1)
                val value = bundle.getFloat(b1_2.d, -1.0f)
                // -1.0f is both the default for a missing key and the marker that selects the
                // no-argument constructor.
                if (value == -1.0f) {
                    b1_2()
                } else {
                    b1_2(value)
                }
            }
            26 -> {
                val ratingType = bundle.getInt(h1_2.a, -1)
                // Types 0 to 3 each pick a decoder. Any other number, including the -1 default for
                // a missing key, throws IllegalArgumentException with the number in the message.
                when (ratingType) {
                    0 -> n0_2.g.c(bundle) as h1_2
                    1 -> b1_2.e.c(bundle) as h1_2
                    2 -> p1.g.c(bundle) as h1_2
                    3 -> r1_2.g.c(bundle) as h1_2
                    else -> throw IllegalArgumentException(d_2.h("Unknown RatingType: ", ratingType))
                }
            }
            27 -> {
                p1.e
                r3.a_2.d(bundle.getInt(h1_2.a, -1) == 2)
                // When the key is missing the maximum is 5. For example, a bundle holding only
                // type 2 yields p1(5).
                val maxValue = bundle.getInt(p1.e, 5)
                val value = bundle.getFloat(p1.f, -1.0f)
                if (value == -1.0f) {
                    p1(maxValue)
                } else {
                    p1(maxValue, value)
                }
            }
            28 -> {
                r1_2.e
                r3.a_2.d(bundle.getInt(h1_2.a, -1) == 3)
                // The second boolean is read only when the first is true; otherwise the
                // no-argument constructor is used.
                if (bundle.getBoolean(r1_2.e, false)) {
                    r1_2(bundle.getBoolean(r1_2.f, false))
                } else {
                    r1_2()
                }
            }
            else -> {
                val itemBundle = bundle.getBundle(s1_2.c.u)
                val item = if (itemBundle != null) {
                    q0_2.m.c(itemBundle) as q0_2
                } else {
                    q0_2.g
                }
                // Each missing time key falls back to the same large negative default. The offset
                // and position fall back to 0.
                val firstTime = bundle.getLong(s1_2.c.v, -9223372036854775807L)
                val secondTime = bundle.getLong(s1_2.c.w, -9223372036854775807L)
                val thirdTime = bundle.getLong(s1_2.c.x, -9223372036854775807L)
                val firstFlag = bundle.getBoolean(s1_2.c.y, false)
                val secondFlag = bundle.getBoolean(s1_2.c.z, false)
                val configBundle = bundle.getBundle(s1_2.c.A)
                // Unlike the other nested bundles, a missing config becomes null rather than a
                // default instance.
                val config = if (configBundle != null) q0_2.e.l.c(configBundle) as q0_2.e else null
                val thirdFlag = bundle.getBoolean(s1_2.c.B, false)
                val offset = bundle.getLong(s1_2.c.C, 0L)
                val fourthTime = bundle.getLong(s1_2.c.D, -9223372036854775807L)
                val startIndex = bundle.getInt(s1_2.c.E, 0)
                val endIndex = bundle.getInt(s1_2.c.F, 0)
                val position = bundle.getLong(s1_2.c.G, 0L)
                val window = s1_2.c()
                window.b(s1_2.c.s, item, null, firstTime, secondTime, thirdTime, firstFlag, secondFlag, config, offset, fourthTime, startIndex, endIndex, position)
                // thirdFlag is not among the arguments to b, so it is assigned to the field
                // separately after that call.
                window.l = thirdFlag
                window
            }
        }
    }

    /**
     * Values 3 to 7 each select one extractor set, and every other value returns the TS
     * extractors.
     */
    override fun createExtractors(): Array<Extractor> {
        return when (this.a) {
            3 -> io.bidmachine.media3.extractor.c.d()
            4 -> FlacExtractor.a()
            5 -> Mp3Extractor.a()
            6 -> Mp4Extractor.b()
            7 -> AdtsExtractor.a()
            else -> TsExtractor.a()
        }
    }

    /**
     * Ignores a and always delegates to MediaParserExtractorAdapter with the given player id.
     */
    override fun createProgressiveMediaExtractor(playerId: PlayerId): ProgressiveMediaExtractor {
        return MediaParserExtractorAdapter.a(playerId)
    }

    /**
     * Most branches act only when enabled is true. Case 12 is the exception: when disabled it
     * still reads FacebookSdk.a.
     */
    override fun d(enabled: Boolean) {
        when (this.a) {
            11 -> {
                FacebookSdk.a
                // Registration needs both enabled and z_2.b(). The three features get different
                // callbacks. b(16) is an instance of this class, and since 16 matches no case
                // here, its own d runs the else branch.
                if (enabled && z_2.b()) {
                    FeatureManager.a
                    val feature: FeatureManager.Feature = FeatureManager.Feature.CrashReport
                    FeatureManager.a(androidx.constraintlayout.core.state.c(14), feature)
                    val feature2: FeatureManager.Feature = FeatureManager.Feature.ErrorReport
                    FeatureManager.a(androidx.compose.ui.text.input.b(16), feature2)
                    val feature3: FeatureManager.Feature = FeatureManager.Feature.AnrReport
                    FeatureManager.a(androidx.constraintlayout.core.state.b(11), feature3)
                }
            }
            12 -> {
                if (enabled) {
                    // Disabling does not reset FacebookSdk.o; it stays true once set.
                    FacebookSdk.o = true
                } else {
                    FacebookSdk.a
                }
            }
            14 -> {
                if (enabled) {
                    t0.a_2.a
                    // Runs the body only when a1.a_2.b does not report the class. Any throwable is
                    // passed to a1.a_2.a instead of propagating. The flag b is set before a.b()
                    // runs.
                    if (!a1.a_2.b(t0.a_2::class.java)) {
                        try {
                            t0.a_2.b = true
                            t0.a_2.a.b()
                        } catch (th: Throwable) {
                            a1.a_2.a(t0.a_2::class.java, th)
                        }
                    }
                }
            }
            15 -> {
                if (enabled) {
                    o0.i_2.a
                    if (!a1.a_2.b(o0.i_2::class.java)) {
                        try {
                            // The flag is set before o0.i_2.a() is called, so that call already
                            // sees it as true.
                            o0.i_2.b.set(true)
                            o0.i_2.a()
                        } catch (th2: Throwable) {
                            a1.a_2.a(o0.i_2::class.java, th2)
                        }
                    }
                }
            }
            else -> {
                if (enabled) {
                    FacebookSdk.a
                    if (z_2.b() && !s0_2.x()) {
                        // Collects the stored error reports and sends at most 1000 of them.
                        val reportDir = x0.c.b()
                        var index = 0
                        val files: Array<File>
                        if (reportDir == null) {
                            files = emptyArray()
                        } else {
                            // A missing directory gives an empty array, so the loop below runs
                            // zero times.
                            files = reportDir.listFiles(u(2))
                        }
                        val list = ArrayList<b1.a_2>()
                        for (file in files) {
                            val report = b1.a_2(file)
                            // Only reports whose b and c_3 are both non-null are kept.
                            if (report.b != null && report.c_3 != null) {
                                list.add(report)
                            }
                        }
                        // Sorting with b1.b(0) happens before the cap, so the order decides which
                        // reports are kept. With 1500 valid reports, the first 1000 in sorted
                        // order are put into the array.
                        x_2.q(list, b1.b(0))
                        val array = JSONArray()
                        while (index < list.size && index < 1000) {
                            array.put(list[index])
                            index++
                        }
                        // The full list, not just the capped array, is passed on through j0.c.
                        x0.c.e("error_reports", array, j0.c(list, 2))
                    }
                }
            }
        }
    }

    /**
     * Passes this instance to the shared helper, so the result keeps the same case number a.
     */
    override fun experimentalSetTextTrackTranscodingEnabled(textTrackTranscodingEnabled: Boolean): ExtractorsFactory {
        return io.bidmachine.media3.extractor.c.b(this, textTrackTranscodingEnabled)
    }

    /**
     * Ignores a and delegates to the companion's default filter.
     */
    override fun filter(text: AnnotatedString): TransformedText {
        return VisualTransformation.Companion.a(text)
    }

    /**
     * For example, b(1) as an Interpolator uses Transition.c, while as a component factory in
     * b(container) it selects TransportRegistrar.
     */
    override fun getInterpolation(input: Float): Float {
        return when (this.a) {
            1 -> Transition.c(input)
            2 -> Transition.b(input)
            else -> Transition.e(input)
        }
    }

    /**
     * Casts the listener and forwards it with the flags unchanged.
     */
    override fun invoke(obj: Any?, flags: FlagSet) {
        DefaultAnalyticsCollector.Y(obj as AnalyticsListener, flags)
    }

    override fun setSubtitleParserFactory(subtitleParserFactory: SubtitleParser.Factory): ExtractorsFactory {
        return io.bidmachine.media3.extractor.c.c(this, subtitleParserFactory)
    }

    /**
     * Ignores a and returns i_2.a() directly.
     */
    override fun a(): String {
        return i_2.a()
    }

    /**
     * Forwards the uri and the header map with this instance to the shared helper.
     */
    override fun createExtractors_2(uri: Uri, map: Map<String, List<String>>): Array<Extractor> {
        return io.bidmachine.media3.extractor.c.a(this, uri, map)
    }

    /**
     * Every call builds a new timeout exception, wraps it in an ExoPlaybackException with the
     * fixed arguments shown, and reports it through the listener's onPlayerError.
     */
    override fun invoke(obj: Any?) {
        val listener = obj as e1_2.c
        g0_2.m0
        val exoTimeoutException = ExoTimeoutException(1)
        listener.onPlayerError(ExoPlaybackException(2, exoTimeoutException, 1003))
    }
}
