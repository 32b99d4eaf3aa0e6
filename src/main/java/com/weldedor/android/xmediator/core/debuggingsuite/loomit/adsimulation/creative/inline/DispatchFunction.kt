/*
 * Routes one-argument callbacks through a single function class, where the `id` fixed at
 * construction picks the `invoke` branch that runs against the stored `target`. Most branches cast
 * `target` and `arg` to the types that id expects and forward them to a static handler. Other
 * branches finish or cancel coroutine jobs, close an engine, install a client plugin, or build
 * display text for collections, map entries and type projections. A cast that does not match
 * throws ClassCastException. No state is shared between instances beyond the two constructor
 * values, and nothing changes after construction.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.inline

import com.drabenex.xmediator.core.api.entities.InAppPurchaseSummary
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.weldedor.android.xmediator.core.internal.AdSpotType
import com.weldedor.android.xmediator.core.internal.ImpressionNotifier
import com.weldedor.android.xmediator.core.internal.EventJson
import com.weldedor.android.xmediator.core.internal.ProviderFunction
import com.weldedor.android.xmediator.core.internal.SnapshotUpdater
import com.weldedor.android.xmediator.core.internal.ImpressionEvent
import com.weldedor.android.xmediator.core.internal.InterceptorEntry
import com.weldedor.android.xmediator.core.internal.CacheEntry
import com.weldedor.android.xmediator.core.internal.InterceptorRegistry
import com.weldedor.android.xmediator.core.internal.LogFillers
import com.weldedor.android.xmediator.core.internal.WaterfallCache2
import com.weldedor.android.xmediator.core.internal.FullscreenAd2
import com.weldedor.android.xmediator.core.internal.AdRequestLambda
import com.weldedor.android.xmediator.core.internal.AdCloseController
import com.weldedor.android.xmediator.core.internal.SegmentationService
import com.weldedor.android.xmediator.core.internal.CircuitBreakerInterceptor
import com.weldedor.android.xmediator.core.internal.UserPropertiesManager
import com.weldedor.android.xmediator.core.internal.MmpPluginBinder
import games.my.mrgs.privacy.MRGSPrivacyResult
import games.my.mrgs.privacy.internal.f1_2
import io.ktor.client.plugins.p_2
import io.ktor.client.plugins.q_2
import io.ktor.client.plugins.w_2
import io.ktor.util.f_2
import jobs.JobHolder
import kotlinx.coroutines.c0_2
import kotlinx.coroutines.t_2
import kotlinx.coroutines.w1_2
import kotlinx.serialization.json.internal.s_2
import locking.MutexRequest
import okhttp3.Response
import org.json.JSONArray
import java.util.Date
import kotlin.collections.CollectionsKt
import kotlin.reflect.KClass
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance

// Shared single-argument callback; `id` selects which callback runs against `target`.
class DispatchFunction(private val target: Any?, private val id: Int) : (Any?) -> Any? {

    /**
     * `request` is not stored. Id 29 has no branch of its own, so `invoke` falls through to
     * `else`, which uses `mutex` as its target.
     */
    constructor(mutex: kotlinx.coroutines.sync.a_2, request: MutexRequest) : this(mutex, 29)

    /**
     * Branches 17, 19, 21, 23, 27 and the `else` branch ignore `arg`, and branch 26 ignores
     * `target`. Branches that only cause side effects return Unit.
     */
    override fun invoke(arg: Any?): Any? {
        return when (id) {
            // Ids 0 to 15 return whatever the forwarded handler returns.
            0 -> AdSimulationNativeAdapter.onLoadError(target as AdSimulationNativeAdapter, arg as AdapterLoadError)
            1 -> ImpressionNotifier.handleEvent(target as ImpressionNotifier, arg as ImpressionEvent)
            2 -> EventJson.itemAt(target as JSONArray, arg as Int)
            3 -> SnapshotUpdater.update(target as SnapshotUpdater, arg as Long)
            4 -> InterceptorRegistry.handleEntry(target as KClass<*>, arg as InterceptorEntry)
            5 -> LogFillers.handleText(target as AdSpotType, arg as String)
            6 -> WaterfallCache2.handleKey(target as Set<*>, arg as String)
            7 -> FullscreenAd2.onExpired(target as FullscreenAd2, arg as AdapterExpirationInfo)
            8 -> AdRequestLambda.onCacheEntry(target as AdCloseController, arg as CacheEntry)
            9 -> SegmentationService.onValue(target as SegmentationService, arg as Long)
            10 -> CircuitBreakerInterceptor.handleResponse(target as CircuitBreakerInterceptor, arg as Response)
            11 -> UserPropertiesManager.updateWithDate(target as Date, arg as UserProperties)
            12 -> UserPropertiesManager.updateWithPurchaseSummary(target as InAppPurchaseSummary, arg as UserProperties)
            13 -> UserPropertiesManager.updateWithProperties(target as UserProperties, arg as UserProperties)
            14 -> MmpPluginBinder.handleValues(target as MmpPluginBinder, arg as Map<*, *>)
            15 -> f1_2.a(target as f1_2, arg as MRGSPrivacyResult)
            16 -> {
                val plugin = target as p_2
                val client = arg as io.ktor.client.b_2
                // Case 16 reads the installed-plugin store, prepares the plugin from the
                // configuration kept under its key, passes it with the client to `o`, and then
                // stores the prepared value under the same key.
                val installedPlugins = client.i.a(q_2.a, ProviderFunction(18)) as io.ktor.util.b_2
                // The `!!` throws NullPointerException when no configuration is stored under this
                // plugin's key.
                val config = client.k.b[plugin.key]!!
                val prepared = plugin.k(config as Function1<Any?, Unit>)
                plugin.o(prepared, client)
                val key = plugin.key
                (installedPlugins as f_2).e(key, prepared)
                Unit
            }
            17 -> {
                val engine: io.ktor.client.engine.d_2 = target as io.ktor.client.engine.android.c_2
                engine.close()
                Unit
            }
            18 -> {
                val configure = target as com.moloco.sdk.internal.http.b_2
                configure.invoke(arg as io.ktor.client.plugins.d_2)
                Unit
            }
            19 -> {
                (target as kotlinx.coroutines.f1_2).h0()
                Unit
            }
            20 -> {
                val job: kotlinx.coroutines.f1_2 = target as w1_2
                val cause = arg as Throwable?
                val logger = w_2.a
                // A non-null cause means the engine job failed, so the cause is logged and passed
                // along with "Engine failed". A null cause takes the completion path instead.
                if (cause != null) {
                    logger.log("Cancelling request because engine Job failed with error: $cause")
                    c0_2.k(job, "Engine failed", cause)
                } else {
                    logger.log("Cancelling request because engine Job completed")
                    job.h0()
                }
                Unit
            }
            21 -> {
                (target as kotlinx.coroutines.n0_2).dispose()
                Unit
            }
            22 -> {
                val holder = target as JobHolder
                val cause = arg as Throwable?
                val job = holder.job as w1_2
                // A null cause and a non-null cause lead to different calls on the held job, and
                // only the non-null case wraps the throwable first.
                if (cause == null) {
                    job.h0()
                } else {
                    job.T(t_2(false, cause))
                }
                Unit
            }
            23 -> {
                val job: kotlinx.coroutines.l1 = target as kotlinx.coroutines.u1_2
                job.a(null)
                Unit
            }
            // The identity check stops a collection that contains itself from recursing through
            // its own `toString`. If the element is the collection itself, the text is "(this
            // Collection)".
            24 -> if (arg === target as kotlin.collections.a_2<*>) "(this Collection)" else arg.toString()
            25 -> {
                val map = target as kotlin.collections.k_2<*, *>
                val entry = arg as Map.Entry<*, *>
                val builder = StringBuilder()
                val key = entry.key
                // Key and value each get the same self-reference check. A map that holds itself as
                // a value formats that entry as "key=(this Map)".
                val withKey = builder.append(if (key === map) "(this Map)" else key.toString()).append('=')
                val value = entry.value
                withKey.append(if (value !== map) value.toString() else "(this Map)").toString()
            }
            26 -> {
                val projection = arg as KTypeProjection
                // A null variance is a star projection, so it renders as "*".
                if (projection.variance == null) {
                    "*"
                } else {
                    val type = projection.type
                    val reference = if (type is kotlin.jvm.internal.y_2) type else null
                    // Uses the reference type's own formatter when the type is that class, and
                    // otherwise falls back to `toString`. An OUT projection then reads "out "
                    // followed by that text.
                    val text = reference?.a(true) ?: projection.type.toString()
                    when (projection.variance) {
                        KVariance.INVARIANT -> text
                        KVariance.IN -> "in $text"
                        KVariance.OUT -> "out $text"
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
            }
            // Runs the stored no-argument function and returns its result.
            27 -> (target as () -> Any?).invoke()
            28 -> {
                val encoder = target as s_2
                // The encoder call's result is discarded, and the branch returns Unit.
                encoder.O(CollectionsKt.R(encoder.a) as String, arg as kotlinx.serialization.json.b_2)
                Unit
            }
            else -> {
                (target as kotlinx.coroutines.sync.a_2).f(null)
                Unit
            }
        }
    }
}
