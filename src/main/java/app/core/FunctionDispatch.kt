/*
 * Supplies stateless two-argument functions, one per `kind`, that cast both arguments and either
 * forward them to a static helper or compute a small result. Several kinds are step functions for
 * folds over a CoroutineContext: counting elements, collecting and updating thread context
 * elements, rendering the context as text, and rebuilding a context around its interceptor. Other
 * kinds compute an exponential retry delay, read a character by index, test a header name, or
 * build a serializer for a class and its type arguments.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import com.braviria.internal.L5
import com.braviria.internal.s1_2
import com.moloco.sdk.publisher.InterstitialAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.MolocoSamplesKt
import com.moloco.sdk.publisher.NativeAd
import com.moloco.sdk.publisher.RewardedInterstitialAd
import com.unity3d.services.core.network.domain.CleanupDirectory
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsScreen
import coroutineinternal.ThreadContextState
import http.HttpMethod2
import io.bidmachine.q1_2
import io.ktor.client.plugins.b0_2
import java.io.File
import java.io.IOException
import kotlin.coroutines.CombinedContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.ThreadContextElement
import serialbuiltins.NullableSerializers
import serialmodule.SerialModules

// Two-argument callback without captured state; the behaviour is chosen by `kind`.
class FunctionDispatch(@JvmField val kind: Int) : Function2<Any?, Any?, Any?> {

    override fun invoke(first: Any?, second: Any?): Any? = when (kind) {
        0 -> {
            first as File
            // The file is only cast for its type check and the error itself is thrown, so this
            // kind never returns normally.
            throw second as IOException
        }
        // Kinds 1 to 10, 27 and the final branch only cast and forward to static helpers,
        // returning whatever those return.
        1 -> com.moloco.sdk.internal.error.crash.anr.d_2.a(first as Long, second as String)
        2 -> com.moloco.sdk.internal.error.crash.delivery.g.a(
            first as com.moloco.sdk.internal.error.crash.delivery.e_2,
            second as String
        )
        3 -> MolocoSamplesKt.k(first as RewardedInterstitialAd?, second as MolocoAdError.AdCreateError?)
        4 -> MolocoSamplesKt.i(first as NativeAd?, second as MolocoAdError.AdCreateError?)
        5 -> MolocoSamplesKt.c(first as InterstitialAd?, second as MolocoAdError.AdCreateError?)
        6 -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.b_2.a(first as b0_2, second as Int)
        7 -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.d_2.a(first as b0_2, second as Int)
        8 -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.m_2.a(
            first as PackageManager,
            second as Intent
        )
        9 -> CleanupDirectory.a(first as Pair<*, *>, second as File)
        10 -> DeveloperSettingsScreen.a(first as View, second as String)
        11 -> {
            // Exponential back-off in milliseconds, capped at 30 seconds.
            first as games.my.mrgs.internal.api.m_2
            val attempt = second as Int
            // The delay is 2^attempt seconds: attempt 0 gives 1000, attempt 3 gives 8000, and
            // attempt 5 would give 32000, which is cut to 30000. The first argument is cast but
            // not used.
            Math.min(Math.pow(2.0, attempt.toDouble()).toLong() * 1000L, 30000L)
        }
        // An index outside the text throws IndexOutOfBoundsException.
        12 -> (first as CharSequence)[second as Int]
        13 -> (first as HttpMethod2).value[second as Int]
        14 -> {
            val name = first as String
            second as String;
            // Returns true to keep a header and false only for Content-Length in any case. The
            // value is type-checked but not read.
            !name.equals("Content-Length", ignoreCase = true)
        }
        15 -> {
            val name = first as String
            second as String;
            // Same test as kind 14.
            !name.equals("Content-Length", ignoreCase = true)
        }
        16 -> {
            val flag = first as Boolean
            second as CoroutineContext.Element
            // Returns the flag unchanged for every element, so a fold with this step yields its
            // starting value.
            flag
        }
        // Kinds 17 and 18 both merge the element into the context with the standard plus.
        17 -> (first as CoroutineContext) + (second as CoroutineContext.Element)
        18 -> (first as CoroutineContext) + (second as CoroutineContext.Element)
        19 -> {
            val count = first as Int
            second as CoroutineContext.Element
            // A fold that starts from 0 with this step counts the elements of a context.
            count + 1
        }
        20 -> {
            // Counts thread context elements; a single element is returned as is.
            val element = second as CoroutineContext.Element
            var countOrElement = first
            if (element is ThreadContextElement<*>) {
                // An accumulator that is already an element counts as 1. So starting from 0,
                // element A gives A, and a second thread context element B then gives 2. Other
                // elements leave the accumulator as it is.
                val count = first as? Int ?: 1
                countOrElement = if (count == 0) element else count + 1
            }
            countOrElement
        }
        21 -> {
            val found = first as ThreadContextElement<*>?
            val element = second as CoroutineContext.Element
            // Keeps the first thread context element found and ignores any later ones.
            found ?: element as? ThreadContextElement<*>
        }
        22 -> {
            // Updates each thread context element and records its previous value.
            val state = first as ThreadContextState
            val element = second as CoroutineContext.Element
            if (element is ThreadContextElement<*>) {
                // Each write uses the same index in values and elements before it advances, so the
                // two arrays stay aligned. They need room for every thread context element, or the
                // write throws ArrayIndexOutOfBoundsException.
                val oldValue = element.updateThreadContext(state.context)
                val index = state.index
                state.values[index] = oldValue
                state.index = index + 1
                state.elements[index] = element
            }
            state
        }
        23 -> {
            val acc = first as String
            val element = second as CoroutineContext.Element
            // Joins element descriptions with ", ": folding A then B from "" yields "A, B".
            if (acc.isEmpty()) element.toString() else "$acc, $element"
        }
        24 -> {
            // Adds the element and keeps the continuation interceptor last.
            val acc = first as CoroutineContext
            val element = second as CoroutineContext.Element
            var result: CoroutineContext = element
            // The element's key is removed first, so a duplicate key replaces the old element
            // instead of adding a second one.
            val removed = acc.minusKey(element.key)
            // If the element's key was the only one in acc, the element alone is the result.
            if (removed !== EmptyCoroutineContext) {
                val interceptor = removed[ContinuationInterceptor]
                if (interceptor == null) {
                    result = CombinedContext(element, removed)
                } else {
                    val left = removed.minusKey(ContinuationInterceptor)
                    // Example: when acc holds a dispatcher and a name and a Job is added, the Job
                    // is first combined with the name, and the dispatcher is then combined with
                    // that pair. When only the dispatcher remains, it is paired with the Job
                    // alone.
                    result = if (left === EmptyCoroutineContext) {
                        CombinedContext(interceptor, result)
                    } else {
                        CombinedContext(interceptor, CombinedContext(element, left))
                    }
                }
            }
            result
        }
        25 -> {
            val clazz = first as KClass<*>
            val types = second as List<*>
            // The !! throws NullPointerException when the helper returns null for the type
            // arguments.
            val serializers = q1_2.c0(SerialModules.module, types, true)!!
            q1_2.W(
                clazz,
                serializers,
                com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.repository.a_2(types, 12)
            )
        }
        26 -> {
            val clazz = first as KClass<*>
            val types = second as List<*>
            val serializers = q1_2.c0(SerialModules.module, types, true)!!
            val serializer = q1_2.W(
                clazz,
                serializers,
                com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.repository.a_2(types, 13)
            )
            // Kind 26 differs from 25 only in the number passed with the types and in wrapping a
            // found serializer as nullable. A null result stays null.
            if (serializer != null) NullableSerializers.nullable(serializer) else null
        }
        27 -> L5.a(first as b0_2, second as Int)
        else -> s1_2.a(first as File, second as String)
    }
}
