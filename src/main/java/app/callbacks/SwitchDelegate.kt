/*
 * Bundles callbacks whose only configuration is type. apply maps an input through one of several
 * static accessors. e acts on one switch chosen by type, and the extractor methods supply an
 * extractor array or a reflectively found constructor. The instance keeps nothing between calls;
 * the state that e changes lives in static fields of FacebookSdk and the other classes it touches.
 * Every e branch does nothing when enabled is false. Several branches pass any Throwable to
 * p4.a_2.a instead of letting it propagate.
 */
package app.callbacks

import app.dispatch.n_2

import ag.q_2
import ag.t_2

import androidx.work.impl.model.WorkSpec

import com.applovin.impl.c3
import com.applovin.impl.n5_2
import com.applovin.impl.o3_2
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.applovin.impl.w3
import com.applovin.impl.y3
import com.facebook.FacebookSdk
import com.facebook.HttpMethod
import com.facebook.LoggingBehavior
import com.facebook.appevents.i_2
import com.facebook.appevents.j_2
import com.facebook.internal.FeatureManager
import com.facebook.internal.e0_2
import com.facebook.internal.v
import com.facebook.s_2
import com.facebook.y_2

import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

import kotlin.jvm.internal.Intrinsics

import org.json.JSONException

import app.dispatch3.l_2

/**
 * Implements several single-method callbacks at once; [type] selects the behaviour.
 */
class SwitchDelegate(
    @JvmField val type: Int
) : m.a_2<Any?, Any?>, t_2, w3.b_2<Any?, Any?>, v {

    override fun a(input: Any?): Any? {
        // This method ignores type. The nullable cast lets a null input reach y3.b, but a non-Long
        // input throws.
        return y3.b(input as Long?)
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(input: Any?): Any? {

        // Type 5 expects a list for WorkSpec.a. Types 7 to 15 each send an n5_2 to a different
        // accessor. Any other type goes to AppLovinNativeAdImpl.p, so an unexpected type still
        // needs an n5_2 input.
        return when (type) {
            5 -> WorkSpec.a(input as List<Nothing>)
            7 -> c3.y(input as n5_2)
            8 -> c3.v(input as n5_2)
            9 -> c3.t(input as n5_2)
            10 -> c3.w(input as n5_2)
            11 -> c3.u(input as n5_2)
            12 -> o3_2.h(input as n5_2)
            13 -> com.applovin.impl.sdk.ad.b_2.D(input as n5_2)
            14 -> com.applovin.impl.sdk.ad.b_2.p(input as n5_2)
            15 -> com.applovin.impl.sdk.ad.b_2.G(input as n5_2)
            else -> AppLovinNativeAdImpl.p(input as n5_2)
        }
    }

    /**
     * Looks up the constructor of the FLAC extractor (only when its native library is
     * available, otherwise null) or of the MIDI extractor by reflection.
     */
    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    fun loadExtractorConstructor(): Constructor<out q_2>? {
        return when (type) {
            // isAvailable is called with a null receiver. Only a result equal to true leads on to
            // the constructor lookup; false or null returns null. A missing class still throws
            // ClassNotFoundException as declared, rather than giving null.
            1 -> if (true == Class.forName("io.bidmachine.media3.decoder.flac.FlacLibrary")
                    .getMethod("isAvailable").invoke(null)
            ) {
                // asSubclass throws if the loaded class does not extend q_2. The constructor found
                // takes one int, so callers must pass an int when instantiating it.
                Class.forName("io.bidmachine.media3.decoder.flac.FlacExtractor").asSubclass(
                    q_2::class.java
                ).getConstructor(Int::class.javaPrimitiveType)
            }
            else null
            else -> Class.forName("io.bidmachine.media3.decoder.midi.MidiExtractor").asSubclass(
                q_2::class.java
            ).getConstructor()
        }
    }

    override fun createExtractors(): Array<q_2> {
        // Each call builds a new one-element array holding a fresh bg.a_2, so callers never share
        // an instance.
        return arrayOf<q_2>(bg.a_2())
    }

    override fun e(enabled: Boolean) {
        when (type) {
            19 -> {
                // All three registrations also need y_2.c() to return true. Each pairs a d_2,
                // constructed with 11, 12 or 13 respectively, with its FeatureManager feature.
                if (enabled && y_2.c()) {
                    com.facebook.internal.y_2.a(
                        io.bidmachine.ads.networks.adaptiverendering.d_2(11),
                        FeatureManager.Feature.CrashReport
                    )
                    com.facebook.internal.y_2.a(
                        io.bidmachine.ads.networks.adaptiverendering.d_2(12),
                        FeatureManager.Feature.ErrorReport
                    )
                    com.facebook.internal.y_2.a(
                        io.bidmachine.ads.networks.adaptiverendering.d_2(13),
                        FeatureManager.Feature.AnrReport
                    )
                }
            }
            20 -> {
                // When p4.a_2.b reports true for j_2, the branch is skipped. A failure while
                // registering goes to p4.a_2.a for the same class instead of propagating.
                if (enabled && !p4.a_2.b(j_2::class.java)) {
                    try {
                        val callback = i_2()
                        // The callback is added to e0_2.e before e0_2.d() runs, so it is already
                        // in the set during that call.
                        e0_2.e.add(callback)
                        e0_2.d()
                    }
                    catch (th: Throwable) {
                        p4.a_2.a(j_2::class.java, th)
                    }
                }
            }
            21 -> {
                if (enabled) {
                    // Types 21 to 23 only ever write true to n, o or p. A false enabled never
                    // clears these flags, so once set they stay set for the life of the process.
                    FacebookSdk.n = true
                }
            }
            22 -> {
                if (enabled) {
                    FacebookSdk.o = true
                }
            }
            23 -> {
                if (enabled) {
                    FacebookSdk.p = true
                }
            }
            24 -> {
                if (enabled && !p4.a_2.b(z3.a_2::class.java)) {
                    try {
                        try {
                            // The inner catch drops any Exception from submitting l_2(4). Other
                            // Throwables, such as Errors, reach the outer handler and go to
                            // p4.a_2.a.
                            FacebookSdk.d().execute(l_2(4))
                        }
                        catch (e: Exception) {
                            // a rejected task is ignored
                        }
                    }
                    catch (th: Throwable) {
                        p4.a_2.a(z3.a_2::class.java, th)
                    }
                }
            }
            25 -> {
                if (enabled) {
                    if (!p4.a_2.b(e4.e_2::class.java)) {
                        try {
                            // After e4.e_2.a.a() runs, b becomes false only when both c and d are
                            // null or empty. For example, an empty c with one entry in d still
                            // leaves b true. The return ends e, which is harmless because nothing
                            // follows the when.
                            e4.e_2.a.a()
                            val currentSet = e4.e_2.c
                            if (currentSet == null || currentSet.isEmpty()) {
                                val currentMap = e4.e_2.d
                                if (currentMap == null || currentMap.isEmpty()) {
                                    e4.e_2.b = false
                                    return
                                }
                            }
                            e4.e_2.b = true
                        }
                        catch (th: Throwable) {
                            p4.a_2.a(e4.e_2::class.java, th)
                        }
                    }
                }
            }
            26 -> {
                if (enabled) {
                    val behavior = LoggingBehavior.APP_EVENTS
                    try {
                        val callback = n_2(2)
                        // The GET request targets the path from FacebookSdk.b() with
                        // /cloudbridge_settings appended and has n_2(2) as its callback. It is
                        // passed to com.facebook.v.m under APP_EVENTS before d() is called on it.
                        val request = s_2(
                            null,
                            Intrinsics.g(FacebookSdk.b(), "/cloudbridge_settings"),
                            null,
                            HttpMethod.GET,
                            callback
                        )
                        com.facebook.v.m(
                            behavior,
                            "com.facebook.appevents.cloudbridge.a",
                            " \n\nCreating Graph Request: \n=============\n%s\n\n ",
                            request
                        )
                        request.d()
                    }
                    catch (e: JSONException) {
                        // Only a JSONException is caught here, so any other exception leaves e.
                        com.facebook.v.m(
                            behavior,
                            "com.facebook.appevents.cloudbridge.a",
                            " \n\nGraph Request Exception: \n=============\n%s\n\n ",
                            qj.d_2.b(e)
                        )
                    }
                }
            }
            27 -> {
                if (enabled) {
                    if (!p4.a_2.b(i4.b_2::class.java)) {
                        try {
                            // b is set before a.b() runs, so it stays true even if that call
                            // throws.
                            i4.b_2.b = true
                            i4.b_2.a.b()
                        }
                        catch (th: Throwable) {
                            p4.a_2.a(i4.b_2::class.java, th)
                        }
                    }
                }
            }
            28 -> {
                if (enabled) {
                    if (!p4.a_2.b(g4.e_2::class.java)) {
                        try {
                            // As with type 24, submitting cc.c_2(15) to the FacebookSdk executor
                            // drops an Exception, while other Throwables go to p4.a_2.a with
                            // g4.e_2.
                            val task = cc.c_2(15)
                            try {
                                FacebookSdk.d().execute(task)
                            }
                            catch (e: Exception) {
                                // a rejected task is ignored
                            }
                        }
                        catch (th: Throwable) {
                            p4.a_2.a(g4.e_2::class.java, th)
                        }
                    }
                }
            }
            else -> {
                // Every type not listed lands here, including values below 19. c4.b_2.b is set to
                // true before a.a() runs, so the flag stays true even if that call fails.
                if (enabled) {
                    if (!p4.a_2.b(c4.b_2::class.java)) {
                        try {
                            c4.b_2.b = true
                            c4.b_2.a.a()
                        }
                        catch (th: Throwable) {
                            p4.a_2.a(c4.b_2::class.java, th)
                        }
                    }
                }
            }
        }
    }
}
