/*
 * Adapts one captured target into a two-argument function object, so a single class can stand in
 * for many different callbacks. Each instance keeps its `kind` for life. Every call casts the
 * target and both arguments to the types that kind expects, so a mismatched argument fails with
 * ClassCastException before any handler runs. Most kinds forward straight to a static helper. The
 * rest copy HTTP headers or parameters into builders, pick a retry delay from a Retry-After
 * header, report a GDPR result as a boolean, or check that a flow emission runs in the collecting
 * coroutine.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import android.view.View
import com.braviria.internal.B2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.`b_2$a`
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.`a_2$b`
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation.ABGroupUI
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.view.ABTestFragment
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.AdSimulationConfigFragment
import coroutineinternal.ScopeCoroutine
import games.my.mrgs.MRGSError
import games.my.mrgs.gdpr.MRGSGDRPShowResult
import games.my.mrgs.gdpr.internal.GdprPrivacyBridge
import games.my.mrgs.privacy.internal.j0_2
import games.my.mrgs.utils.optional.BiConsumer
import headervalues.ValuesBuilder
import http.HeadersBuilder
import http.ParametersBuilder
import httprequest.RequestBuilder
import io.ktor.client.plugins.b0_2
import io.ktor.client.plugins.d0_2
import java.io.File
import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import render.RenderValue

// Two-argument callback bound to a captured target; the behaviour is chosen by `kind`.
class BoundDispatch(@JvmField val target: Any?, @JvmField val kind: Int) : Function2<Any?, Any?, Any?> {

    /**
     * Any kind from 19 upward, or a negative one, falls to the final branch and is handled as a B2
     * call.
     */
    override fun invoke(first: Any?, second: Any?): Any? = when (kind) {
        0 -> {
            val onError = target as FunctionDispatch
            val file = first as File
            val exception = second as IOException
            onError.invoke(file, exception)
            throw NullPointerException()
        }
        // Kinds 1 to 9, 11 and 12 only cast and forward, and whatever the helper returns becomes
        // the result of invoke.
        1 -> com.moloco.sdk.internal.error.crash.l_2.a(
            target as com.moloco.sdk.internal.error.crash.l_2,
            first as Long,
            second as String
        )
        2 -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.b_2.a(
            target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.b_2,
            first as d0_2,
            second as RequestBuilder
        )
        3 -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.d_2.a(
            target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.d_2,
            first as d0_2,
            second as RequestBuilder
        )
        4 -> `b_2$a`.a(
            target as kotlinx.coroutines.channels.q_2,
            first as File,
            second as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream.c_2.d_2
        )
        5 -> `a_2$b`.a(
            target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.h_2,
            first as RenderValue,
            second as RenderValue
        )
        6 -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.b_2.a(
            target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.b_2,
            first as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.a_2.a_3.f_2,
            second as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.a_2.a_3.f_2
        )
        7 -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.k_2.a(
            target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.k_2,
            first as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.a_2.a_3.c_2,
            second as com.moloco.sdk.xenoss.sdkdevkit.android.core.services.a_2.a_3.c_2.a_4
        )
        8 -> ABTestFragment.a(target as ABTestFragment, first as Int, second as ABGroupUI)
        9 -> AdSimulationConfigFragment.a(target as AdSimulationConfigFragment, first as View, second as Boolean)
        10 -> {
            val callback = target as BoundDispatch
            val result = first as games.my.mrgs.gdpr.internal.g?
            val error = second as Exception?
            callback.invoke(error == null && result != null, error)
            Unit
        }
        11 -> GdprPrivacyBridge.a(target as BiConsumer<*, *>, first as Boolean?, second as Exception?)
        12 -> j0_2.a(target as Function1<*, *>, first as MRGSGDRPShowResult?, second as MRGSError?)
        13 -> {
            val builder = target as ParametersBuilder
            val key = first as String
            val values = second as List<String>
            // Writes through the builder's delegate, handing over the whole value list for the key
            // in one call.
            builder.delegate.appendAll(key, values)
            Unit
        }
        14 -> {
            val appendHeader = target as io.ktor.client.engine.android.b_2
            val key = first as String
            val values = second as List<String>
            // Content-Length and Content-Type are matched case-sensitively and dropped here,
            // whereas kind 16 compares ignoring case. Both return Unit with nothing appended.
            if ("Content-Length" == key) {
                Unit
            } else if ("Content-Type" == key) {
                Unit
            } else {
                // Keys held in that collection get one appendHeader call per value, so values [a,
                // b] for such a key produce two separate headers.
                if (io.ktor.client.engine.i_2.a.contains(key)) {
                    for (value in values) {
                        appendHeader.invoke(key, value)
                    }
                } else {
                    // Other keys are folded into one header: [a, b] becomes "a; b" for Cookie and
                    // "a,b" for any other name. An empty list still appends an empty string.
                    val separator = if ("Cookie" == key) "; " else ","
                    appendHeader.invoke(key, values.joinToString(separator))
                }
                Unit
            }
        }
        15 -> {
            // Waits at least as long as the response's Retry-After header asks for.
            val delay = target as (Any?, Any?) -> Any?
            val context = first as b0_2
            val attempt = second as Int
            var retryAfterMillis: Long? = null
            val response = context.a
            if (response != null) {
                val headers = response.headers()
                if (headers != null) {
                    val retryAfter = headers.get("Retry-After")
                    if (retryAfter != null) {
                        // Only a whole number of seconds is used. A value that does not parse as a
                        // Long, such as an HTTP date, leaves retryAfterMillis null.
                        val seconds = retryAfter.toLongOrNull()
                        if (seconds != null) {
                            retryAfterMillis = seconds * 1000
                        }
                    }
                }
            }
            // The larger value wins. A delay of 2000 with Retry-After 5 gives 5000, while a delay
            // of 2000 with no usable header gives 2000.
            Math.max((delay(context, attempt) as Number).toLong(), retryAfterMillis ?: 0L)
        }
        16 -> {
            val builder: ValuesBuilder = target as HeadersBuilder
            val name = first as String
            val values = second as List<String>
            // Content-Encoding and Content-Length are skipped whatever their case, so
            // "content-length" is dropped too. Every other header keeps its full value list.
            if (!name.equals("Content-Encoding", ignoreCase = true) &&
                !name.equals("Content-Length", ignoreCase = true)
            ) {
                builder.appendAll(name, values)
            }
            Unit
        }
        17 -> {
            val builder = target as ValuesBuilder
            val name = first as String
            val values = second as List<String>
            builder.appendAll(name, values)
            Unit
        }
        18 -> {
            // Verifies that emissions come from the collecting coroutine or its scoped children.
            val collector = target as SafeCollector<*>
            var count = first as Int
            val element = second as CoroutineContext.Element
            val key = element.key
            // count is the fold accumulator over the emission context. Each element is compared
            // with the element under the same key in the collector's own context.
            val collectElement = collector.collectContext[key]
            if (key === Job) {
                val collectJob = collectElement as Job?
                var current = element as Job?
                var emissionParent: Job? = null
                // Walks up from the emitting job past ScopeCoroutine wrappers. It stops at the
                // collecting job or at the first job that is not a scope coroutine. A null parent
                // ends the walk with emissionParent null.
                while (current != null) {
                    if (current === collectJob || current !is ScopeCoroutine<*>) {
                        emissionParent = current
                        break
                    }
                    val parentHandle = kotlinx.coroutines.l1.b.get(current) as kotlinx.coroutines.n_2?
                    current = parentHandle?.parent
                }
                // For example, a launch inside the flow body stops the walk at that launched job,
                // which differs from collectJob and triggers the exception.
                if (emissionParent !== collectJob) {
                    throw IllegalStateException(
                        "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " +
                            emissionParent + ", expected child of " + collectJob +
                            ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                    )
                }
                // When the collector's context has no Job, a null emissionParent is accepted but
                // not counted.
                if (collectJob != null) {
                    count++
                }
            } else if (element !== collectElement) {
                // Int.MIN_VALUE marks a mismatch. Later steps add at most one per element, so the
                // count stays negative and cannot equal any element total.
                count = Int.MIN_VALUE
            } else {
                count++
            }
            count
        }
        else -> B2.a(target as B2, first as View, second as Boolean)
    }
}
