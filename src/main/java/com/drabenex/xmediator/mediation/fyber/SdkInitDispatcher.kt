/*
 * Packs a branch number and three captured values into one function object whose invoke casts
 * them, plus its single argument, to the types that branch needs and runs it. Branches 0, 2 and 3
 * start ad SDKs and hand a SafeContinuation to a listener, so the caller stays suspended until
 * that listener fires. Branch 1 logs an Either and forwards it to a callback. Branch 8 turns a
 * finished HttpURLConnection into a response value, branch 9 updates a date record in a
 * preferences object, and the other branches delegate straight to static helpers. The captured
 * values are read-only fields, so one instance always runs the same branch with the same data.
 */
package com.drabenex.xmediator.mediation.fyber

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import com.applovin.impl.y9_2
import com.braviria.internal.S5
import com.braviria.internal.W7
import com.braviria.internal.ads.AdSystem
import com.braviria.internal.b8_2
import com.braviria.internal.identifier.IdProvider
import com.braviria.internal.r0_2
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.MediationMessage
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.internal.CallbackDispatcher
import com.drabenex.xmediator.mediation.applovin.internal.DeferredLogMessage
import com.drabenex.xmediator.mediation.google_ads.internal.AdStringMessage
import com.drabenex.xmediator.mediation.google_ads.internal.AdStringsHolder
import com.drabenex.xmediator.mediation.google_ads.internal.GoogleCategories
import com.drabenex.xmediator.mediation.melvelix.MelveLixInitMessage
import com.drabenex.xmediator.mediation.melvelix.MelveLixInitParams
import com.drabenex.xmediator.mediation.melvelix.melveLix
import com.drabenex.xmediator.mediation.melvelix.melveLixCategory
import com.drabenex.xmediator.mediation.melvelix.utils.AdapterDisabler
import com.drabenex.xmediator.mediation.moloco.XMediatorMolocoMediationNetwork
import com.drabenex.xmediator.mediation.moloco.entities.MolocoAdapter
import com.drabenex.xmediator.mediation.moloco.entities.MolocoInitParams
import com.fyber.inneractive.sdk.external.InneractiveAdManager
import com.ironsource.Ne
import com.ironsource.ye_2
import com.moloco.sdk.publisher.MediationInfo
import com.moloco.sdk.publisher.Moloco
import com.unity3d.mediation.LevelPlay
import com.unity3d.mediation.LevelPlayConfiguration
import com.unity3d.mediation.LevelPlayInitError
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.LevelPlayInitRequest
import games.my.mrgs.privacy.MRGSPrivacyException
import games.my.mrgs.privacy.internal.PrivacyFailureAction
import games.my.mrgs.privacy.internal.d0_2
import games.my.mrgs.privacy.internal.f1_2
import games.my.mrgs.privacy.internal.h2_2
import gj.o_2
import gj.u_2
import gj.v
import io.bidmachine.q1_2
import io.ktor.utils.io.k_2
import io.ktor.utils.io.l_2
import java.io.BufferedInputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.util.Locale
import kotlin.collections.CollectionsKt
import kotlin.collections.b0_2
import kotlin.collections.q0_2
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlin.text.StringsKt

// Listener that completes the LevelPlay initialization continuation.
internal fun InitializeSdkCallback(
    continuation: SafeContinuation<Any?>,
    appKey: String,
    startTime: Long
) = object : LevelPlayInitListener {
    // Resumes with an error built from the SDK's message text, so the caller sees a plain error
    // rather than the LevelPlayInitError object.
    override fun onInitFailed(initError: LevelPlayInitError) {
        continuation.resume(error(initError.errorMessage))
    }

    // The LevelPlayConfiguration is ignored and the continuation resumes with the app key that was
    // requested, wrapped as a success.
    override fun onInitSuccess(configuration: LevelPlayConfiguration) {
        continuation.resume(success(appKey))
    }
}

/**
 * The fields are read only inside invoke, and what each of them holds depends entirely on branch.
 * A value of the wrong type for the chosen branch fails with ClassCastException at the cast in
 * invoke, not at construction. Any branch number outside 0 to 10 falls through to the last case.
 */
class SdkInitDispatcher(
    @JvmField val branch: Int,
    @JvmField val captured: Any?,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : (Any?) -> Any? {

    constructor(branch: Int, context: Context, first: Any?, second: Any?) :
        this(branch, context as Any?, first, second)

    constructor(params: MolocoInitParams, context: Context, network: XMediatorMolocoMediationNetwork) :
        this(3, context as Any?, params, network)

    /**
     * Maps to branch 8 and keeps only callContext, requestData and requestTime; requestTime goes
     * in the second slot, which is where invoke reads it from.
     */
    constructor(
        callContext: CoroutineContext,
        requestData: dj.d_2,
        content: io.ktor.http.content.g,
        requestTime: jj.d_2
    ) : this(8, callContext, requestData, requestTime)

    /**
     * Maps to branch 9 with date as captured, keyName as first and datesKey as second; invoke
     * reaches the other keys and helpers statically through m9.g.
     */
    constructor(
        storage: m9.g,
        date: String,
        keyName: String,
        datesKey: androidx.datastore.preferences.core.e_2<*>
    ) : this(9, date, keyName, datesKey)

    /**
     * Returns Unit for branches 0 to 3 and null for branch 9; the remaining branches return
     * whatever their helper or response builder returns.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (branch) {
        0 -> {
            val context = captured as Context
            val params = first as FyberInitParams
            val network = second as XMediatorFyberMediationNetwork
            val continuation = p1 as SafeContinuation<*>
            // The continuation is not resumed here; it is passed into the y9_2 listener together
            // with network and params, so resumption depends on that listener.
            InneractiveAdManager.initialize(
                context,
                params.appId,
                y9_2(5, network, params, continuation)
            )
            Unit
        }
        1 -> {
            val callback = captured as CallbackDispatcher
            val holder = first as AdStringsHolder
            val asid = second as String
            val result = p1 as Either<*, *>
            // The callback always receives a fresh Either of the same kind: the String value on
            // success, or the same error value on failure. A success value that is not a String
            // fails at the cast before anything is logged.
            when (result) {
                is Either.Success -> {
                    val value = result.value as String
                    XMediatorLogger.debug(GoogleCategories.mainTag, AdStringMessage(holder, value, 1))
                    callback.invoke(success(value))
                }
                is Either.Error -> {
                    XMediatorLogger.warning(GoogleCategories.mainTag, DeferredLogMessage(7, holder, asid, result))
                    callback.invoke(error(result.error))
                }
            }
            Unit
        }
        2 -> {
            val params = first as MelveLixInitParams
            val activityRef = second as WeakReference<*>
            var context = captured as Context
            val continuation = p1 as SafeContinuation<Any?>
            val adaptersDisabled = params.adaptersDisabled
            // Disabling runs only when the flag is set and the list is non-null. Names with no
            // entry in AdapterDisabler.adapterClasses are skipped, and the LinkedHashSet keeps
            // first-seen order while dropping duplicates, so two names that map to one class
            // disable it only once.
            if (params.shouldDisableAdapters && adaptersDisabled != null) {
                XMediatorLogger.debug(Category.melveLix, MelveLixInitMessage(params, 1))
                val adapterClasses = LinkedHashSet<String>()
                for (adapter in adaptersDisabled) {
                    val adapterClass = AdapterDisabler.adapterClasses[adapter]
                    if (adapterClass != null) {
                        adapterClasses.add(adapterClass)
                    }
                }
                val toDisable = CollectionsKt.k0(adapterClasses) as Iterable<String>?
                if (toDisable != null) {
                    for (adapterClass in toDisable) {
                        // Each failure is logged and the loop goes on, so one adapter that cannot
                        // be disabled blocks neither the rest nor the SDK start below.
                        try {
                            AdapterDisabler.disable(adapterClass)
                        } catch (e: Exception) {
                            XMediatorLogger.error(melveLixCategory, MediationMessage(3, adapterClass, e))
                        }
                    }
                }
            }
            // Uses the Activity while the weak reference still holds it, and falls back to the
            // captured Context once it has been cleared.
            val activity = activityRef.get() as Activity?
            if (activity != null) {
                context = activity
            }
            val appKey = params.appKey
            val userId = params.userId
            val startTime = SystemClock.elapsedRealtime()
            val builder = LevelPlayInitRequest.Builder(appKey)
            // The user id is applied both as the dynamic id and on the init request; a null id
            // skips both calls.
            if (userId != null) {
                LevelPlay.setDynamicUserId(userId)
                builder.withUserId(userId)
            }
            LevelPlay.init(context, builder.build(), InitializeSdkCallback(continuation, appKey, startTime))
            Unit
        }
        3 -> {
            val params = first as MolocoInitParams
            val context = captured as Context
            val network = second as XMediatorMolocoMediationNetwork
            val continuation = p1 as SafeContinuation<*>
            // The same MediationInfo instance is stored on MolocoAdapter and passed to
            // Moloco.initialize, so both hold the mediation name used at initialization.
            val info = MediationInfo(params.mediationName)
            MolocoAdapter.mediationInfo = info
            Moloco.initialize(
                com.moloco.sdk.publisher.init.MolocoInitParams(context, params.appKey, info),
                com.applovin.mediation.adapters.f_2(network, params, continuation)
            )
            Unit
        }
        // Branches 4 to 7, 10 and the fallback only route their cast values to static helpers in
        // the order each helper expects, and in every case the invoke argument goes last.
        4 -> Ne.l(first as Ne, second as Ref.ObjectRef<*>, captured as Context, p1 as ye_2)
        5 -> d0_2.a(
            captured as Ref.BooleanRef,
            first as d0_2,
            second as (Any?) -> Unit,
            p1 as MRGSPrivacyException
        )
        6 -> f1_2.a(
            captured as f1_2,
            first as Activity,
            second as MRGSPrivacyException,
            p1 as PrivacyFailureAction
        )
        7 -> h2_2.a(
            captured as Ref.BooleanRef,
            first as h2_2,
            second as (Any?) -> Unit,
            p1 as MRGSPrivacyException
        )
        8 -> {
            val callContext = captured as CoroutineContext
            val requestData = first as dj.d_2
            val requestTime = second as jj.d_2
            val connection = p1 as HttpURLConnection
            val responseCode = connection.responseCode
            val responseMessage: String? = connection.responseMessage
            // Prefers the server's reason phrase. Only when it is null is the code looked up in
            // v.p, and a code missing from that map gets the text Unknown Status Code.
            val statusCode = if (responseMessage != null) {
                v(responseCode, responseMessage)
            } else {
                (v.p.get(responseCode) as v?) ?: v(responseCode, "Unknown Status Code")
            }
            // For the two codes taken from v.h and v.d, the body is k_2.b and no stream is opened.
            val content: l_2 = if (b0_2.h(v.h.a, v.d.a).contains(responseCode)) {
                k_2.b
            } else {
                // getInputStream throws IOException for error statuses, so the body then comes
                // from errorStream instead. Either stream gets an 8192-byte buffer unless it is
                // already a BufferedInputStream, and a null stream yields k_2.b.
                val stream: BufferedInputStream? = try {
                    connection.inputStream?.let {
                        if (it is BufferedInputStream) it else BufferedInputStream(it, 8192)
                    }
                } catch (e: IOException) {
                    connection.errorStream?.let {
                        if (it is BufferedInputStream) it else BufferedInputStream(it, 8192)
                    }
                }
                if (stream != null) {
                    io.ktor.utils.io.jvm.javaio.b_2(rk.b_2(stream), callContext)
                } else {
                    k_2.b
                }
            }

            val headerFields = connection.headerFields
            // HttpURLConnection reports the status line under a null key, which becomes the empty
            // string here. Keys are lowercased with the default locale, and when two keys differ
            // only in case, the later entry replaces the earlier one.
            val lowercased = LinkedHashMap<String, List<String>>(q0_2.b(headerFields.size))
            for ((key, value) in headerFields) {
                lowercased[key?.lowercase(Locale.getDefault()) ?: ""] = value
            }
            val headers = LinkedHashMap<String, List<String>>()
            for ((key, value) in lowercased) {
                if (!StringsKt.N(key)) {
                    headers[key] = value
                }
            }
            val version = u_2.d
            val responseHeaders = o_2(headers)
            // A response adapter attribute on the request is not supported here
            if ((requestData.f as io.ktor.util.f_2).d(dj.e_2.a) != null) {
                throw ClassCastException()
            }
            dj.g(statusCode, requestTime, responseHeaders, version, content, callContext)
        }
        9 -> {
            val date = captured as String
            val keyName = first as String
            val datesKey = second as androidx.datastore.preferences.core.e_2<Set<String>>
            val prefs = p1 as androidx.datastore.preferences.core.b_2
            val countKey = m9.g.c
            val lastDateKey = m9.g.d
            // When the last recorded date equals date, only a different key name stored for that
            // date leads to a change: m9.g.d runs for the date and the date is added to the set
            // under datesKey. A matching key name or no stored entry leaves prefs untouched.
            if ((q1_2.Q(prefs, lastDateKey, "") as String) == date) {
                val storedKey = m9.g.c(prefs, date)
                if (storedKey != null && storedKey.a != keyName) {
                    m9.g.d(prefs, date)
                    val dates = HashSet(q1_2.Q(prefs, datesKey, HashSet<String>()) as Collection<String>)
                    dates.add(date)
                    prefs.f(datesKey, dates)
                }
            } else {
                // For a new date the count is read with 0 as the default, and eviction runs only
                // when the next value would be exactly 30.
                var count = q1_2.Q(prefs, countKey, 0L) as Long
                if (count + 1L == 30L) {
                    val storedCount = q1_2.Q(prefs, countKey, 0L) as Long
                    // Drop the oldest stored date to stay within the limit
                    var oldestKeyName = ""
                    var oldestSet: Set<String> = HashSet()
                    var oldest: String? = null
                    // Scans every Set-valued preference and keeps the smallest string by natural
                    // String order. Because the comparison is strict, a tie keeps the first one
                    // found. The set that held it is then rewritten under its own key name without
                    // that string.
                    for ((key, value) in prefs.a()) {
                        if (value is Set<*>) {
                            for (item in value as Set<String>) {
                                if (oldest != null && oldest <= item) {
                                    continue
                                }
                                oldestKeyName = (key as androidx.datastore.preferences.core.e_2<*>).a
                                oldestSet = value
                                oldest = item
                            }
                        }
                    }
                    val remaining = HashSet(oldestSet)
                    oldest?.let { remaining.remove(it) }
                    prefs.f(androidx.datastore.preferences.core.d_2.g(oldestKeyName), remaining)
                    // Worked example: a stored count of 29 makes count + 1 equal 30, eviction
                    // lowers it to 28, and the write below stores 29 again, so the count does not
                    // reach 30 on this path.
                    count = storedCount - 1L
                    prefs.f(countKey, count)
                }
                // The stored set is copied into a fresh HashSet before the date is added, and the
                // new set is written back. Then count + 1 and the new last date are written, so
                // the next call with the same date takes the first branch.
                val dates = HashSet(q1_2.Q(prefs, datesKey, HashSet<String>()) as Collection<String>)
                dates.add(date)
                prefs.f(datesKey, dates)
                prefs.f(countKey, count + 1L)
                prefs.f(lastDateKey, date)
            }
            // Returns null, unlike the Unit returned by the SDK branches.
            null
        }
        10 -> S5.a(captured as S5, first as Map<*, *>, second as IdProvider.IdInfo, p1 as W7)
        else -> b8_2.a(
            captured as (Any?) -> Unit,
            first as AdSystem,
            second as r0_2,
            p1 as W7
        )
    }
}
