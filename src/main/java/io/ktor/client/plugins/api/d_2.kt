/*
 * Bundles unrelated behaviours into one class. The Int field `a` records which constructor built
 * an instance, and the untyped slots `b`, `c` and `d` hold that constructor's objects. Each method
 * casts those slots back to the types it needs, so a method only works on an instance built by the
 * constructor that filled its slots. The behaviours cover ViewModel lookup and creation, coil
 * request options, upload result callbacks, a task dispatcher capped at 64 running tasks,
 * JobScheduler upload jobs, ad event tracking, MRAID interstitial callbacks, Ktor plugin
 * installation, a sorted per-key byte index, template formatting and caption track setup. Some
 * methods pair up: `k` builds the plugin instance that `o` installs, `y` hands control back to
 * `E`, and `z` delegates to `A`.
 */
package io.ktor.client.plugins.api

import app.dispatch.m_2
import af.g0_2
import ag.k0_2
import ag.s_2
import android.app.Application
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ClipDescription
import android.content.ComponentName
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.DeadObjectException
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.PersistableBundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import androidx.appcompat.widget.m3
import androidx.compose.ui.node.v
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.l_2
import androidx.lifecycle.r0_2
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.w0_2
import androidx.lifecycle.x0_2
import androidx.savedstate.SavedStateRegistry
import coil.request.CachePolicy
import coil.size.Scale
import coil.target.GenericViewTarget
import com.android.installreferrer.api.InstallReferrerClient
import com.explorestack.protobuf.Struct
import com.facebook.FacebookException
import com.facebook.internal.a1_2
import com.facebook.login.GetTokenLoginMethodHandler
import com.facebook.login.LoginClient
import com.facebook.login.LoginMethodHandler
import com.google.android.datatransport.Priority
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig
import com.google.android.gms.common.api.internal.ListenerHolder
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.ads.gb0
import com.google.android.gms.internal.ads.hu1
import com.google.android.gms.internal.ads.q9_2
import com.google.android.gms.internal.consent_sdk.b0_2
import com.google.android.gms.internal.consent_sdk.c0_2
import com.google.android.gms.internal.consent_sdk.h0_2
import com.google.android.gms.internal.consent_sdk.t6_2
import com.google.android.gms.internal.consent_sdk.u5_2
import com.google.android.gms.internal.consent_sdk.u6_2
import com.google.android.gms.internal.measurement.c3
import com.google.android.gms.internal.measurement.ce_2
import com.google.android.gms.internal.measurement.de_2
import com.google.android.gms.internal.measurement.n6
import com.google.android.gms.internal.measurement.r6_2
import com.google.android.gms.internal.measurement.ub
import com.google.android.gms.internal.measurement.vb
import com.google.android.gms.internal.measurement.xb_2
import com.google.android.gms.internal.measurement.yb_2
import com.google.android.gms.internal.measurement.zzaes
import com.google.android.gms.internal.measurement.zzhb
import com.google.android.gms.measurement.internal.zzaf
import com.google.android.gms.measurement.internal.zznk
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.v0_2
import app.animation.j0_2
import f.e0_2
import games.my.mrgs.internal.api.w_2
import io.bidmachine.AdProcessCallback
import io.bidmachine.AdsType
import io.bidmachine.InstallInfoProvider
import io.bidmachine.TrackEventType
import io.bidmachine.f2_2
import io.bidmachine.iab.mraid.k_2
import io.bidmachine.internal.q_2
import io.bidmachine.j1_2
import io.bidmachine.k1_2
import io.bidmachine.l0_2
import io.bidmachine.o0_2
import io.bidmachine.protobuf.AdExtension
import io.bidmachine.util.p_2
import app.measurement.n0_2
import app.measurement.p2_2
import app.measurement.r2_2
import app.measurement.t1_2
import app.measurement.v1_2
import app.measurement.x_2
import java.io.InterruptedIOException
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.Adler32
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.o_2
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import org.json.JSONException
import org.json.JSONObject
import re.n_2

/**
 * Calling a method on an instance whose slots were filled by a different constructor fails at the
 * cast, with ClassCastException for a wrong type or NullPointerException for a null slot cast to a
 * non-null type.
 */
open class d_2 : b_2, a1_2, u6_2, RemoteCall<Any?, Any?>, h1.f_2, k_2, li.b_2, n0_2, androidx.compose.ui.draw.a_2, v1_2 {

    /**
     * Kind code set by every constructor. Among the methods shown, only toString reads it, to pick
     * the kind-11 output format.
     */
    @JvmField
    var a: Int = 0

    /**
     * First untyped slot. Its contents depend on the kind: for example the ViewModelStore (kind
     * 3), the executor (kind 16), the application context (kinds 20 and 21) or the processor array
     * (kind 26).
     */
    @JvmField
    var b: Any? = null

    /**
     * Second untyped slot. It holds, for example, the factory (kind 3), the ready-task deque (kind
     * 16), the sibling map used by I, or a callback.
     */
    @JvmField
    var c: Any? = null

    /**
     * Third untyped slot. It holds, for example, the default creation extras (kind 3), the
     * running-task deque (kind 16), the per-key index used by I, or the plugin key (kind 0).
     */
    @JvmField
    var d: Any? = null

    /**
     * Stores the four values unchanged. F, u, f, accept, v, zzb, g, p and getDescription read
     * slots filled through this constructor.
     */
    constructor(kind: Int, first: Any?, second: Any?, third: Any?) {
        a = kind
        b = first
        c = second
        d = third
    }

    /**
     * Sets only the kind and ignores the flag, so all three slots stay null until they are
     * assigned.
     */
    constructor(kind: Int, flag: Boolean) {
        a = kind
    }

    constructor(kind: Int) {
        a = kind
        when (kind) {
            16 -> {
                c = ArrayDeque<games.my.mrgs.internal.api.b_2>()
                d = ArrayDeque<games.my.mrgs.internal.api.b_2>()
                val queue = SynchronousQueue<Runnable>()
                // Core size 0, an unbounded maximum and a SynchronousQueue mean each execute
                // either hands the task to an idle thread or starts a new one. Idle threads die
                // after 60 seconds, and the only limit on concurrency is E's cap of 64.
                b = ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, queue)
            }
            else -> {
                b = AtomicBoolean(false)
                ConcurrentHashMap<Any, Any>()
                c = ConcurrentHashMap<Any, Any>()
                ConcurrentHashMap<Any, Any>()
                d = ConcurrentHashMap<Any, Any>()
            }
        }
    }

    /**
     * Kind 20 is the MRAID interstitial callback holder. The context opens click URLs, the
     * callback receives ad events, and the optional internal callback is notified in m.
     */
    constructor(applicationContext: Context, callback: mi.h_2, internalCallback: q_2?) {
        a = 20
        b = applicationContext
        c = callback
        d = internalCallback
    }

    /**
     * Keeps the application context rather than the given one, and builds the referrer client from
     * that same application context.
     */
    constructor(installInfoProvider: InstallInfoProvider?, context: Context) {
        a = 21
        d = installInfoProvider
        val applicationContext = context.applicationContext
        b = applicationContext
        c = InstallReferrerClient.newBuilder(applicationContext).build()
    }

    /**
     * Kind 25 is the result listener for one upload batch. D reads the app id from `b`, the batch
     * row from `c` and the service from `d`.
     */
    constructor(service: p2_2?, appId: String?, batch: r2_2?) {
        a = 25
        b = appId
        c = batch
        d = service
    }

    /**
     * Kind 22. G uses the tracker in `b` as the fallback source of the event configuration.
     */
    constructor(tracker: u9.c_2?) {
        a = 22
        b = tracker
        c = ConcurrentHashMap<Any, Any>()
        d = k1_2()
    }

    /**
     * `c` and `d` start as the same object. toString begins printing at the link after `c`, so `c`
     * acts as a head whose own value is never printed.
     */
    constructor(name: String?) {
        a = 11
        c = ad.i_2(29, false)
        d = c
        b = name
    }

    /**
     * Chooses the service that C asks whether a size allows hardware bitmaps. With SDK 28 or later
     * and the flag unset it picks h_2(true). With SDK 26 or 27 it picks i_2. Below SDK 26, or with
     * the flag set, it picks h_2(false).
     */
    constructor(imageLoader: coil.i_2?, config: coil.util.k_2?) {
        a = 4
        b = imageLoader
        c = config
        val sdk = Build.VERSION.SDK_INT
        val service: coil.util.b_2
        if (sdk >= 26 && !coil.util.a_2.a) {
            service = if (sdk != 26 && sdk != 27) coil.util.h_2(true) else coil.util.i_2()
        } else {
            service = coil.util.h_2(false)
        }
        d = service
    }

    /**
     * Kind 2. getDensity returns `b`, which is taken from the node. getLayoutDirection reads the
     * node in `c`, and d() reads the size source in `d`.
     */
    constructor(layoutNode: androidx.compose.ui.node.d_2, sizeSource: v?) {
        a = 2
        c = layoutNode
        d = sizeSource
        b = layoutNode.a.e.o
    }

    /**
     * Kind 3 backs A and z: the store caches instances by key, the factory creates missing ones
     * and the extras seed each creation.
     */
    constructor(
        store: ViewModelStore,
        factory: ViewModelProvider.Factory,
        defaultCreationExtras: CreationExtras
    ) {
        a = 3
        b = store
        c = factory
        d = defaultCreationExtras
    }

    /**
     * Kind 19. The output array has one entry per format, all null until w fills each index with
     * its track.
     */
    constructor(formats: List<*>) {
        a = 19
        b = formats
        c = arrayOfNulls<k0_2>(formats.size)
        d = gb0(v0_2(this, 16))
    }

    /**
     * Falls back to the shared x1.a_2.b extras when the caller supplies none.
     */
    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory) : this(store, factory, x1.a_2.b)

    /**
     * Kind 0 backs k and o. The configuration factory runs once in k, and the body runs later in
     * o.
     */
    constructor(name: String, createConfiguration: () -> Any?, body: (Any?) -> Unit) {
        a = 0
        b = createConfiguration
        c = body
        val pluginClass = o_2.a(e_2::class.java)
        var pluginType: kotlin.jvm.internal.y_2? = null
        try {
            val companion = KTypeProjection.Companion
            val ownerClass = o_2.a(d_2::class.java)
            val variance = KVariance.INVARIANT
            val configParameter = kotlin.jvm.internal.v(ownerClass, variance)
            o_2.c(configParameter, o_2.d(Any::class.java))
            // Any Throwable thrown while building the type description is swallowed and leaves
            // pluginType null, so the key is still built, just without type information.
            pluginType = o_2.e(
                e_2::class.java,
                companion.invariant(kotlin.jvm.internal.p_2.b(configParameter, Collections.EMPTY_LIST, false))
            )
        } catch (ignored: Throwable) {
        }
        d = io.ktor.util.a_2(name, lj.a_2(pluginClass, pluginType))
    }

    constructor(context: Context?, locationManager: LocationManager?) {
        a = 14
        d = e0_2()
        b = context
        c = locationManager
    }

    /**
     * The kind argument is ignored and the kind is fixed at 18. A null list becomes the empty
     * list. A non-null list is wrapped in a read-only view, which still reflects later changes the
     * caller makes to the list.
     */
    constructor(kind: Int, name: String?, items: ArrayList<*>?, payload: ByteArray?) {
        a = 18
        b = name
        c = if (items == null) Collections.EMPTY_LIST else Collections.unmodifiableList(items)
        d = payload
    }

    /**
     * Kind 1 backs H, which unregisters the value provider in `d` from the key in `c` of the
     * registry in `b`.
     */
    constructor(
        registry: androidx.compose.runtime.saveable.e_2?,
        key: String?,
        valueProvider: (() -> Any?)?
    ) {
        a = 1
        b = registry
        c = key
        d = valueProvider as Lambda<*>?
    }

    /**
     * Uses the owner's default creation extras only when the owner is a j_2; any other owner gets
     * x1.a_2.b.
     */
    constructor(owner: androidx.lifecycle.a1_2, factory: ViewModelProvider.Factory) : this(
        owner.viewModelStore,
        factory,
        if (owner is androidx.lifecycle.j_2) owner.defaultViewModelCreationExtras else x1.a_2.b
    )

    /**
     * Kind 26 builds a chain of processors.size + 2 entries: the given processors first, then q_2,
     * then the configured j_2. With 3 inputs the array has length 5, q_2 sits at index 3 and j_2
     * at index 4.
     */
    constructor(processors: Array<bf.g>) {
        a = 26
        val appendedProcessor = jf.q_2()
        val finalProcessor = bf.j_2()
        // Sets two float fields to 1.0f, four format fields to bf.f_2.e, the buffers to the shared
        // empty bf.g.a and `b` to -1 before the processor joins the chain.
        finalProcessor.c = 1.0f
        finalProcessor.d = 1.0f
        val notSet = bf.f_2.e
        finalProcessor.e = notSet
        finalProcessor.f = notSet
        finalProcessor.g_2 = notSet
        finalProcessor.h = notSet
        val empty = bf.g.a
        finalProcessor.k = empty
        finalProcessor.l = empty.asShortBuffer()
        finalProcessor.m = empty
        finalProcessor.b = -1
        val allProcessors = arrayOfNulls<bf.g>(processors.size + 2)
        b = allProcessors
        System.arraycopy(processors, 0, allProcessors, 0, processors.size)
        c = appendedProcessor
        d = finalProcessor
        allProcessors[processors.size] = appendedProcessor
        allProcessors[processors.size + 1] = finalProcessor
    }

    /**
     * The Handler is bound to the calling thread's Looper. `!!` throws if that thread has no
     * Looper, so this must be built on a Looper thread.
     */
    constructor(listener: jf.m_2?) {
        a = 27
        d = listener
        b = Handler(Looper.myLooper()!!)
        c = hu1(this, 1)
    }

    companion object {
        @JvmField
        var e: d_2? = null

        @JvmStatic
        fun B(request: coil.request.h_2, config: Bitmap.Config?): Boolean {
            // Returns whether the requested config may be kept. Below SDK 26, or for any config
            // other than HARDWARE, the answer is true. For HARDWARE it is false when request.k is
            // false. When request.k is true it is true for a target that is not a view target, and
            // for a view target it is true only if the view is detached or hardware accelerated.
            if (Build.VERSION.SDK_INT >= 26 && config == Bitmap.Config.HARDWARE) {
                if (request.k) {
                    val target = request.c
                    if (target !is GenericViewTarget<*>) {
                        return true
                    }
                    val view: View = target.b()
                    if (!view.isAttachedToWindow || view.isHardwareAccelerated) {
                        return true
                    }
                }
                return false
            }
            return true
        }

        @JvmStatic
        fun x(request: coil.request.h_2, throwable: Throwable?): coil.request.d_2 {
            // Wraps the request and throwable into a coil.request.d_2 whose first argument is
            // null.
            return coil.request.d_2(null, request, throwable)
        }
    }

    /**
     * Returns the cached instance for key when it already has the requested class. Otherwise it
     * creates a new one, stores it and clears whatever it replaced, so an entry of another class
     * under the same key gets onCleared.
     */
    fun <T : w0_2> A(modelClass: Class<T>, key: String): T {
        val factory = c as ViewModelProvider.Factory
        val store = b as ViewModelStore
        val viewModels = store.a
        val existing = viewModels.get(key) as w0_2?
        if (modelClass.isInstance(existing)) {
            // For a r0_2 factory with a lifecycle, the reused instance is passed to l_2.a with the
            // factory's registry and lifecycle before being returned. A factory without a
            // lifecycle skips this step.
            val savedStateFactory = factory as? r0_2
            if (savedStateFactory != null) {
                val viewModel = existing!!
                val lifecycle: Lifecycle? = savedStateFactory.d
                if (lifecycle != null) {
                    val registry: SavedStateRegistry = savedStateFactory.e!!
                    l_2.a(viewModel, registry, lifecycle)
                }
            }
            @Suppress("UNCHECKED_CAST")
            return existing as T
        }
        // The key is added under x0_2.b so the factory can read which key it is creating for.
        val extras = x1.d_2(d as CreationExtras)
        extras.b(x0_2.b, key)
        val viewModel: T = try {
            factory.create(modelClass, extras)
        } catch (e: AbstractMethodError) {
            factory.create(modelClass)
        }
        val previous = viewModels.put(key, viewModel) as w0_2?
        previous?.onCleared()
        return viewModel
    }

    fun C(request: coil.request.h_2, size: coil.size.f_2): coil.request.k_2 {
        // Falls back to ARGB_8888 when request.f is non-empty and request.d is not in
        // coil.util.e_2.a, when B rejects request.d, or when the service in `d` rejects the size.
        // Otherwise request.d is kept.
        val config = if ((!request.f.isEmpty() && request.d !in coil.util.e_2.a) ||
            !B(request, request.d) ||
            !(d as coil.util.b_2).a(size)
        ) {
            Bitmap.Config.ARGB_8888
        } else {
            request.d
        }
        // The disk cache policy is request.p only when config flag `d` is true; otherwise disk
        // caching is disabled.
        val diskCachePolicy = if ((c as coil.util.k_2).d) request.p else CachePolicy.DISABLED
        // Inexact sizing is allowed only when request.l is set, request.f is empty and the chosen
        // config is not ALPHA_8.
        val allowInexactSize = request.l && request.f.isEmpty() && config != Bitmap.Config.ALPHA_8
        val width = size.a
        val undefined = coil.size.b_2.a
        // Uses the request's scale only when both dimensions are defined; if width or height is
        // undefined, the scale is FIT.
        val scale = if (!width.equals(undefined) && !size.b.equals(undefined)) request.w else Scale.FIT
        return coil.request.k_2(
            request.a,
            config,
            size,
            scale,
            coil.util.c_2.a(request),
            allowInexactSize,
            request.m,
            request.h,
            request.i,
            request.x,
            request.n,
            request.o,
            diskCachePolicy
        )
    }

    override fun D(
        name: String?,
        status: Int,
        error: Throwable?,
        response: ByteArray?,
        headers: Map<*, *>?
    ) {
        // Handles the result of uploading one batch. Status 200 or 204 with no error deletes the
        // batch row and then either uploads more for the same app or moves on. Any other outcome
        // logs a short snippet and calls q0 on the row before moving on.
        val rowId = (c as r2_2).a
        val service = d as p2_2
        val appId = b as String
        com.mbridge.msdk.video.bt.component.e_2.t(service)
        try {
            val body = response ?: ByteArray(0)
            if ((status == 200 || status == 204) && error == null) {
                val queue = service.c
                p2_2.V(queue)
                queue.m0(rowId)
                service.l().o.d(appId, status, "Successfully uploaded batch from upload queue. appId, status")
                val network = service.b
                p2_2.V(network)
                // If network check f0 passes and l0 reports more for this app, u continues with
                // the same app id and O is skipped.
                if (network.f0()) {
                    val store = service.c
                    p2_2.V(store)
                    if (store.l0(appId)) {
                        service.u(appId)
                        return
                    }
                }
                service.O()
                return
            }
            val text = String(body, StandardCharsets.UTF_8)
            // Keeps at most 32 characters for the log. A 100-character body logs characters 0 to
            // 31, and a 10-character body logs all 10.
            val snippet = text.substring(0, Math.min(32, text.length))
            service.l().l.e(
                "Network upload failed. Will retry later. appId, status, error",
                appId,
                status,
                error ?: snippet
            )
            val queue = service.c
            p2_2.V(queue)
            queue.q0(rowId)
            service.O()
        } finally {
            service.v = false
            service.P()
        }
    }

    // Moves ready tasks into the running queue (at most 64 at a time) and submits them.
    @Suppress("UNCHECKED_CAST")
    fun E() {
        // Tasks are chosen while holding the lock but submitted after releasing it, so executor
        // calls never run under the dispatcher lock.
        val executable = ArrayList<games.my.mrgs.internal.api.b_2>()
        synchronized(this) {
            val iterator = (c as ArrayDeque<games.my.mrgs.internal.api.b_2>).iterator()
            while (iterator.hasNext()) {
                val task = iterator.next()
                // Stops moving tasks once the running deque holds 64. With 60 running and 10
                // ready, 4 tasks move and 6 stay in the ready deque in their original order.
                if ((d as ArrayDeque<games.my.mrgs.internal.api.b_2>).size >= 64) {
                    break
                }
                iterator.remove()
                executable.add(task)
                (d as ArrayDeque<games.my.mrgs.internal.api.b_2>).add(task)
            }
        }
        val count = executable.size
        for (index in 0 until count) {
            val task = executable[index]
            val executor = b as ThreadPoolExecutor
            val parentCall = task.b
            try {
                try {
                    executor.execute(task)
                    // A successfully submitted task stays in the running deque; the task itself
                    // leaves it later through y.
                    continue
                } catch (e: RejectedExecutionException) {
                    // A rejected task is reported to its callback as an InterruptedIOException
                    // whose cause is the rejection, and is then passed to y so its running slot is
                    // freed.
                    val failure = InterruptedIOException(e.message)
                    failure.initCause(e)
                    task.a.q(parentCall, failure)
                }
            } catch (t: Throwable) {
                (parentCall.b as w_2).d.y(task)
                // Any other failure still passes the task to y before the exception propagates, so
                // the running count does not stay inflated.
                throw t
            }
            (parentCall.b as w_2).d.y(task)
        }
    }

    // Schedules a JobScheduler job that uploads events for the given transport context.
    fun F(transportContext: i5.j_2, attemptNumber: Int, force: Boolean) {
        val eventStore = c as p5.d_2
        val context = b as Context
        val serviceComponent = ComponentName(context, JobInfoSchedulerService::class.java)
        val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler
        // The job id is the Adler32 checksum of the package name, the backend name, the 4-byte
        // priority value and, when present, the extras. The same transport context therefore
        // always maps to the same job id, and scheduling it again replaces the earlier job with
        // that id.
        val checksum = Adler32()
        checksum.update(context.packageName.toByteArray(Charset.forName("UTF-8")))
        val backendName = transportContext.a
        checksum.update(backendName.toByteArray(Charset.forName("UTF-8")))
        val buffer = ByteBuffer.allocate(4)
        val priority: Priority = transportContext.c
        checksum.update(buffer.putInt(s5.a_2.a(priority)).array())
        val extras = transportContext.b
        if (extras != null) {
            checksum.update(extras)
        }
        // The checksum is a Long; toInt keeps its low 32 bits, so the job id can be negative.
        val jobId = checksum.value.toInt()
        // Without force, a pending job with the same id whose stored attempt number is at least
        // the requested one is kept. A pending attempt 2 blocks a request for attempt 1, while a
        // request for attempt 3 goes on and replaces it.
        if (!force) {
            for (jobInfo in jobScheduler.allPendingJobs) {
                // getInt returns 0 when the key is missing, so a pending job without an attempt
                // number never blocks a request for attempt 1 or higher.
                val previousAttempt = jobInfo.extras.getInt("attemptNumber")
                if (jobInfo.id == jobId) {
                    if (previousAttempt >= attemptNumber) {
                        com.facebook.appevents.j_2.g(
                            "JobInfoScheduler",
                            "Upload for context %s is already scheduled. Returning...",
                            transportContext
                        )
                        return
                    }
                    break
                }
            }
        }
        val store = eventStore as p5.i_2
        val cursor: Cursor = store.h().rawQuery(
            "SELECT next_request_ms FROM transport_contexts WHERE backend_name = ? and priority = ?",
            arrayOf(backendName, s5.a_2.a(priority).toString())
        )
        val nextCallTime: Long = try {
            // Uses 0 as the backend's next call time when no row exists for this backend and
            // priority. The cursor is closed even if reading fails.
            if (cursor.moveToNext()) cursor.getLong(0) else 0L
        } finally {
            cursor.close()
        }
        // The pending-events check runs only when force is set; otherwise it is false.
        val hasPendingEvents = if (force) {
            store.k(p5.f_2(store, transportContext, 0)) as Boolean
        } else {
            false
        }
        val schedulerConfig = d as o5.a_2
        val builder = JobInfo.Builder(jobId, serviceComponent)
        val jobPriority = transportContext.c
        builder.setMinimumLatency(schedulerConfig.a(jobPriority, nextCallTime, attemptNumber, hasPendingEvents))
        val flags = (schedulerConfig.b.get(jobPriority) as o5.b_2).c
        // Network type 2 is JobInfo.NETWORK_TYPE_UNMETERED and 1 is NETWORK_TYPE_ANY, so only
        // contexts flagged as needing unmetered networks wait for one.
        if (flags.contains(SchedulerConfig.Flag.NETWORK_UNMETERED)) {
            builder.setRequiredNetworkType(2)
        } else {
            builder.setRequiredNetworkType(1)
        }
        if (flags.contains(SchedulerConfig.Flag.DEVICE_CHARGING)) {
            builder.setRequiresCharging(true)
        }
        if (flags.contains(SchedulerConfig.Flag.DEVICE_IDLE)) {
            builder.setRequiresDeviceIdle(true)
        }
        // The job's extras carry the attempt number, backend name, priority and Base64-encoded
        // extras, so the job can rebuild the transport context, and the duplicate check above can
        // read the attempt number back.
        val bundle = PersistableBundle()
        bundle.putInt("attemptNumber", attemptNumber)
        bundle.putString("backendName", backendName)
        bundle.putInt("priority", s5.a_2.a(priority))
        if (extras != null) {
            bundle.putString("extras", Base64.encodeToString(extras, 0))
        }
        builder.setExtras(bundle)
        val args = arrayOf<Any?>(
            transportContext,
            jobId,
            (d as o5.a_2).a(transportContext.c, nextCallTime, attemptNumber, hasPendingEvents),
            nextCallTime,
            attemptNumber
        )
        val tag = com.facebook.appevents.j_2.p("JobInfoScheduler")
        // Level 3 is Log.DEBUG, so the message is formatted only when debug logging is enabled for
        // the tag.
        if (Log.isLoggable(tag, 3)) {
            Log.d(
                tag,
                String.format(
                    "Scheduling upload for context %s with jobId=%d in %dms(Backend next call timestamp %d). Attempt %d",
                    *args
                )
            )
        }
        jobScheduler.schedule(builder.build())
    }

    fun G(
        trackingObject: li.f_2,
        trackEventType: TrackEventType,
        timing: li.e_2?,
        adsType: AdsType?,
        error: vi.a_2?,
        extra: li.a_2?
    ) {
        // Reports an ad event through event configurations and through tracking URLs. A null
        // error, or an error with `c` set, is recorded in the configuration. Then either error
        // URLs or event URLs fire.
        val tracker = b as u9.c_2
        if (error == null || error.c) {
            val start: Long
            val end: Long
            // Without timing, start and end are both the current time, so the event is recorded
            // with zero duration.
            if (timing != null) {
                start = timing.a
                end = timing.b
            } else {
                end = System.currentTimeMillis()
                start = end
            }
            val extraFlag: Boolean
            val extraLabel: String?
            val extraValue: Double?
            val extraPayload: Struct?
            if (extra != null) {
                extraFlag = extra.a
                extraLabel = extra.b
                extraValue = extra.c
                val payloadBuilder = extra.d
                extraPayload = payloadBuilder?.build()
            } else {
                extraFlag = false
                extraLabel = null
                extraValue = null
                extraPayload = null
            }
            val actionValue = trackEventType.actionValue
            // The tracking object's own configuration is tried first. If u9.c_2.E returns false
            // for it, the same values go to the tracker's configuration in `b`.
            if (!u9.c_2.E(
                    trackingObject.eventConfiguration,
                    actionValue,
                    extraFlag,
                    start,
                    end,
                    adsType,
                    extraLabel,
                    extraValue,
                    extraPayload,
                    error
                )
            ) {
                u9.c_2.E(
                    tracker.b as AdExtension.EventConfiguration,
                    actionValue,
                    extraFlag,
                    start,
                    end,
                    adsType,
                    extraLabel,
                    extraValue,
                    extraPayload,
                    error
                )
            }
        }
        if (error != null) {
            val trackingSource = trackingObject as li.c_2
            val errorUrls = k1_2.c(trackingSource, TrackEventType.Error)
            val failureUrls = k1_2.c(trackingSource, TrackEventType.TrackingError)
            val actionValue = trackEventType.actionValue
            // Error URLs fire only when the error has `c` set. Each URL is built with the error's
            // code `a` and no extra, and failures are reported through the TrackingError URLs.
            if (errorUrls != null && error.c) {
                me.a_2.d(j1_2(actionValue, error, 0))
                val count = errorUrls.size
                for (index in 0 until count) {
                    val url = errorUrls[index]
                    k1_2.d(
                        k1_2.b(url as String, timing, actionValue, error.a, null),
                        f2_2(failureUrls, timing)
                    )
                }
            }
        } else {
            val trackingSource = trackingObject as li.c_2
            val eventUrls = k1_2.c(trackingSource, trackEventType)
            val failureUrls = k1_2.c(trackingSource, TrackEventType.TrackingError)
            // Without an error, each URL registered for this event type is built with code -1 and
            // the extra, and failures are reported through the TrackingError URLs.
            if (eventUrls != null) {
                me.a_2.d(l0_2(trackEventType, 3))
                val count = eventUrls.size
                for (index in 0 until count) {
                    val url = eventUrls[index]
                    k1_2.d(
                        k1_2.b(url as String, timing, trackEventType.actionValue, -1, extra),
                        wc.a_2(20, failureUrls, timing, trackEventType)
                    )
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun H() {
        // Unregisters the value provider in `d` from the registry's list for key `c`. The list is
        // put back only if it still has entries, so removing the last provider drops the key: [p1,
        // p2] minus p1 stays as [p2], while [p1] minus p1 removes the key.
        val valueProviders = (b as androidx.compose.runtime.saveable.e_2).c as MutableMap<Any?, Any?>
        val key = c as String
        val entries = valueProviders.remove(key) as MutableList<Any?>?
        if (entries != null) {
            entries.remove(d as Lambda<*>)
        }
        if (entries != null && !entries.isEmpty()) {
            valueProviders.put(key, entries)
        }
    }

    // Stores the data per table and indexes it under each key, keeping each key's entries sorted by table name.
    @Suppress("UNCHECKED_CAST")
    fun I(message: zzaes, keys: Set<String>, name: String) {
        // getAndSet makes the listener registration happen at most once per instance, and only on
        // a call whose key set is non-empty.
        if (!keys.isEmpty() && !(b as AtomicBoolean).getAndSet(true)) {
            // The r6_2 singleton is created lazily with a second null check inside the class lock,
            // so two racing threads do not create two instances.
            if (r6_2.c == null) {
                synchronized(r6_2::class.java) {
                    if (r6_2.c == null) {
                        r6_2.c = r6_2(0)
                    }
                }
            }
            val registry = r6_2.c
            val listener = c3()
            (registry.b as CopyOnWriteArrayList<Any?>).add(0, listener)
        }
        val bytes = message.x()
        (c as ConcurrentHashMap<String, Any?>).compute(name, ce_2(bytes))
        outer@ for (key in keys) {
            // putIfAbsent installs a reference holding a single entry when the key is new; a
            // non-null result means the key already exists and must be merged in the loop below.
            val reference = (d as ConcurrentHashMap<String, AtomicReference<Any?>>)
                .putIfAbsent(key, AtomicReference<Any?>(de_2(name, bytes)))
            if (reference != null) {
                while (true) {
                    val current = reference.get()
                    val updated: Array<de_2?>
                    if (current is de_2) {
                        // An existing entry with the same name is updated in place without any
                        // compare-and-set.
                        if (name == current.a) {
                            current.a(bytes)
                            break
                        }
                        val added = de_2(name, bytes)
                        // A second name turns the single entry into a two-element array ordered by
                        // name, so the binary search below always sees sorted entries.
                        updated = if (name.compareTo(current.a) < 0) {
                            arrayOf(added, current)
                        } else {
                            arrayOf(current, added)
                        }
                    } else {
                        val entries = current as Array<de_2?>
                        // A miss returns -(insertion point) - 1, and inv() recovers the insertion
                        // point. With entries [a, c] and name b, the search returns -2, inv()
                        // gives 1, the tail length is 1 and the result is [a, b, c].
                        val found = Arrays.binarySearch(entries, name)
                        if (found >= 0) {
                            entries[found]!!.a(bytes)
                            break
                        }
                        val insertAt = found.inv()
                        val length = entries.size
                        val newLength = length + 1
                        val tail = length - insertAt
                        // An insertion at the end only needs a longer copy; otherwise the elements
                        // before and after the insertion point are copied around a one-slot gap.
                        if (tail == 0) {
                            updated = entries.copyOf(newLength)
                        } else {
                            updated = arrayOfNulls(newLength)
                            System.arraycopy(entries, 0, updated, 0, insertAt)
                            System.arraycopy(entries, insertAt, updated, insertAt + 1, tail)
                        }
                        updated[insertAt] = de_2(name, bytes)
                    }
                    // A successful compare-and-set moves on to the next key. The compare-and-set
                    // is retried while the reference still holds the value read earlier; if
                    // another thread changed it, the outer loop rereads and rebuilds from the new
                    // value.
                    do {
                        if (reference.compareAndSet(current, updated)) {
                            continue@outer
                        }
                    } while (reference.get() === current)
                }
            }
        }
    }

    /**
     * Reports a successful interstitial load to the AdProcessCallback held by the callback.
     */
    override fun a(mraidInterstitial: io.bidmachine.iab.mraid.j_2) {
        ((c as mi.h_2 as o0_2).b as AdProcessCallback).processLoadSuccess()
    }

    @Throws(DeadObjectException::class)
    override fun accept(client: Any?, source: Any?) {
        // Writes the name and a ub wrapping `b` and the listener holder into a parcel, then sends
        // it as transaction 28 through the remote service. A dead remote surfaces as
        // DeadObjectException.
        val service: com.google.android.gms.internal.games_v2.a_2 = (client as yb_2).service as xb_2
        val callback = ub(b as vb, d as ListenerHolder<*>)
        val name = c as String
        val parcel: Parcel = service.q()
        parcel.writeString(name)
        n6.c(parcel, callback)
        service.y1(28, parcel)
    }

    override fun b(
        mraidInterstitial: io.bidmachine.iab.mraid.j_2,
        url: String,
        iabClickCallback: n_2
    ) {
        // Opens the URL through ii.h_2.b without firing onAdClicked, unlike e and q.
        ii.h_2.b(b as Context, url, vi.d_2(c as mi.h_2, iabClickCallback))
    }

    override fun c(): Any? = null

    override fun d(): Long = m_2.x((d as v).c)

    /**
     * Fires onAdClicked first, then opens the URL through ii.h_2.c with an m3 opener wrapping the
     * click callback.
     */
    override fun e(
        mraidInterstitial: io.bidmachine.iab.mraid.j_2,
        url: String,
        iabClickCallback: n_2
    ) {
        (c as mi.h_2).onAdClicked()
        val context = b as Context
        val opener = m3(iabClickCallback, 13)
        ii.h_2.c.a(context, p_2.R(url), opener)
    }

    override fun f(response: JSONObject?) {
        // Puts the response's id into the parameters and continues the login with the stored
        // request. A response without an id makes getString throw JSONException, which ends the
        // login with an error result.
        val parameters = b as Bundle
        val handler = c as GetTokenLoginMethodHandler
        try {
            parameters.putString("com.facebook.platform.extra.USER_ID", response?.getString("id"))
            handler.u(d as LoginClient.Request, parameters)
        } catch (e: JSONException) {
            val client = handler.d()
            val request = handler.d().g
            val message = e.message
            val parts = ArrayList<String>()
            parts.add("Caught exception")
            if (message != null) {
                parts.add(message)
            }
            // The message joins the parts with ": ", so an exception message "boom" gives "Caught
            // exception: boom" and a null message gives just "Caught exception".
            val errorMessage = TextUtils.join(": ", parts)
            client.c(LoginClient.Result(request, LoginClient.Result.Code.ERROR, null, errorMessage, null))
        }
    }

    override fun g(): Uri? = b as Uri?

    override fun getDensity(): r0.b_2 = b as r0.b_2

    override fun getDescription(): ClipDescription? = c as ClipDescription?

    override fun getKey(): io.ktor.util.a_2 = d as io.ktor.util.a_2

    /**
     * Reads the layout direction from the node at call time rather than storing it.
     */
    override fun getLayoutDirection(): LayoutDirection = (c as androidx.compose.ui.node.d_2).a.e.q

    /**
     * Reports the interstitial as shown to the AdProcessCallback of the af.f_2 callback.
     */
    override fun h(mraidInterstitial: io.bidmachine.iab.mraid.j_2) {
        ((c as mi.h_2 as af.f_2).b as AdProcessCallback).processShown()
    }

    override fun i() {}

    override fun j(mraidInterstitial: io.bidmachine.iab.mraid.j_2, privacySheetParams: j0_2) {
        // Prefers the interstitial view's q() context, then the view's own context, and falls back
        // to the stored context when there is no view.
        val view = mraidInterstitial.e
        val context: Context? = if (view == null) {
            null
        } else {
            view.q() ?: view.context
        }
        val dialogContext = me.i_2.c(context ?: (b as Context), null)
        com.facebook.appevents.d_2.A(dialogContext, privacySheetParams)
    }

    @Suppress("UNCHECKED_CAST")
    override fun k(block: (Any?) -> Unit): Any {
        // Creates a fresh configuration, lets the caller's block change it, and bundles it with
        // the key and body into the e_2 that o later installs.
        val config = (b as () -> Any?).invoke()
        block.invoke(config)
        return e_2(d as io.ktor.util.a_2, config, c as (Any?) -> Unit)
    }

    /**
     * Forwards an interstitial error to the callback's H without converting it.
     */
    override fun l(mraidInterstitial: io.bidmachine.iab.mraid.j_2, iabError: pe.a_2) {
        (c as mi.h_2 as af.f_2).H()
    }

    override fun m(mraidInterstitial: io.bidmachine.iab.mraid.j_2) {
        val callback = c as mi.h_2
        // Runs the internal callback and the finished callback only when flag `b` is set, and
        // finished additionally needs flag `c`. processClosed runs in every case and comes after
        // processFinished.
        if (mraidInterstitial.b.get()) {
            val internalCallback = d as q_2?
            if (internalCallback != null) {
                me.i_2.l(io.bidmachine.internal.j0_2(internalCallback, 1))
            }
            if (mraidInterstitial.c.get()) {
                ((callback as o0_2).b as AdProcessCallback).processFinished()
            }
        }
        ((callback as o0_2).b as AdProcessCallback).processClosed()
    }

    /**
     * Converts the iab error through com.facebook.appevents.f_2.E and passes it to I; t does the
     * same but passes it to J.
     */
    override fun n(mraidInterstitial: io.bidmachine.iab.mraid.j_2, iabError: pe.a_2) {
        val callback = c as mi.h_2
        val error = com.facebook.appevents.f_2.E(iabError)
        (callback as af.f_2).I(error)
    }

    override fun o(plugin: Any, scope: io.ktor.client.b_2) {
        // Runs the plugin body against a new builder first, then copies the builder's `d` into the
        // plugin and installs each collected hook into the client scope in list order.
        val instance = plugin as e_2
        val builder = c_2(instance.a, scope, instance.b)
        instance.c.invoke(builder)
        instance.d = builder.d
        val hooks = builder.c
        val count = hooks.size
        for (index in 0 until count) {
            val hook = hooks[index] as f_2
            hook.a.install(scope, hook.b)
        }
    }

    override fun p(): Uri? = d as Uri?

    override fun q(
        mraidInterstitial: io.bidmachine.iab.mraid.j_2,
        url: String,
        iabClickCallback: n_2
    ) {
        (c as mi.h_2).onAdClicked()
        val context = b as Context
        val opener = n2.j_2(iabClickCallback)
        ii.h_2.b.a(context, p_2.R(url), opener)
    }

    /**
     * Ends the login with an error result; a null exception or a null message gives just "Caught
     * exception".
     */
    override fun r(exception: FacebookException?) {
        val handler: LoginMethodHandler = c as GetTokenLoginMethodHandler
        val client = handler.d()
        val request = handler.d().g
        val message = exception?.message
        val parts = ArrayList<String>()
        parts.add("Caught exception")
        if (message != null) {
            parts.add(message)
        }
        val errorMessage = TextUtils.join(": ", parts)
        client.c(LoginClient.Result(request, LoginClient.Result.Code.ERROR, null, errorMessage, null))
    }

    override fun s(mraidInterstitial: io.bidmachine.iab.mraid.j_2, url: String) {
    }

    override fun t(mraidInterstitial: io.bidmachine.iab.mraid.j_2, iabError: pe.a_2) {
        val callback = c as mi.h_2
        val error = com.facebook.appevents.f_2.E(iabError)
        (callback as af.f_2).J(error)
    }

    override fun toString(): String {
        when (a) {
            // Kind 11 prints the name followed by the chained values in braces, such as name{1,
            // x}. An array value goes through deepToString on a one-element wrapper with the outer
            // brackets trimmed, so an int array 1, 2 prints as [1, 2]. Any other kind uses the
            // default toString.
            11 -> {
                val builder = StringBuilder(32)
                builder.append(b as String?)
                builder.append('{')
                var holder = (c as ad.i_2).c as ad.i_2?
                var separator = ""
                while (holder != null) {
                    val value = holder.b
                    builder.append(separator)
                    if (value != null && value.javaClass.isArray) {
                        val text = Arrays.deepToString(arrayOf<Any?>(value))
                        builder.append(text, 1, text.length - 1)
                    } else {
                        builder.append(value)
                    }
                    holder = holder.c as ad.i_2?
                    separator = ", "
                }
                return builder.append('}').toString()
            }
            else -> return super.toString()
        }
    }

    override fun u(status: Int, error: Throwable?, response: ByteArray?) {
        // Maps an upload result to a status, persists it and wakes any waiter. Status 200, 204 or
        // 304 with no throwable is SUCCESS. Any other outcome is BACKOFF if the status appears in
        // the comma-separated list from x_2.v_3.a(null), and FAILURE otherwise. With "429,503",
        // status 503 gives BACKOFF and 500 gives FAILURE.
        val service = b as t1_2
        service.a0()
        val row = d as zznk
        val result: zzhb
        if ((status == 200 || status == 204 || status == 304) && error == null) {
            val logger = (service.b as j8.a1_2).f
            j8.a1_2.h(logger)
            logger.o.c(row.a, "[sgtm] Upload succeeded for row_id")
            result = zzhb.SUCCESS
        } else {
            val logger = (service.b as j8.a1_2).f
            j8.a1_2.h(logger)
            logger.j.e("[sgtm] Upload failed for row_id. response, exception", row.a, status, error)
            result = if ((x_2.v_3.a(null) as String).split(",").contains(status.toString())) {
                zzhb.BACKOFF
            } else {
                zzhb.FAILURE
            }
        }
        @Suppress("UNCHECKED_CAST")
        val pending = c as AtomicReference<Any?>
        val scheduler = (service.b as j8.a1_2).q()
        val rowId = row.a
        val update = zzaf(rowId, result.f(), row.f)
        scheduler.a0()
        scheduler.b0()
        val details = scheduler.r0(true)
        Preconditions.checkNotNull(details)
        // The status update is queued through p0 together with the row's id and its `f` value.
        scheduler.p0(com.google.android.gms.internal.consent_sdk.v(17, scheduler, details, update))
        val logger = (service.b as j8.a1_2).f
        j8.a1_2.h(logger)
        logger.o.d(rowId, result, "[sgtm] Updated status for row_id")
        // The result is set and notifyAll is called under the reference's own lock, so a thread
        // waiting on that reference wakes and can read the status.
        synchronized(pending) {
            pending.set(result)
            (pending as java.lang.Object).notifyAll()
        }
    }

    // Builds a string from the template parts, filling each placeholder according to its type.
    @Suppress("UNCHECKED_CAST")
    fun v(firstValue: Long, secondValue: Long, text: String?, intValue: Int): String {
        // `b` must hold one more segment than `c` has types. Type 1 inserts text, 2 firstValue, 3
        // intValue and 4 secondValue; any other type inserts nothing. Segments [a, -, z], types
        // [1, 3], formats[1] "%02d" and intValue 7 give "a" + text + "-07z".
        val segments = b as ArrayList<String?>
        val formats = d as ArrayList<String>
        val types = c as ArrayList<Int>
        val builder = StringBuilder()
        for (index in 0 until types.size) {
            builder.append(segments[index])
            if (types[index] == 1) {
                builder.append(text)
            } else if (types[index] == 2) {
                // Locale.US keeps digits and separators the same whatever the device locale.
                builder.append(String.format(Locale.US, formats[index], firstValue))
            } else if (types[index] == 3) {
                builder.append(String.format(Locale.US, formats[index], intValue))
            } else if (types[index] == 4) {
                builder.append(String.format(Locale.US, formats[index], secondValue))
            }
        }
        return builder.append(segments[types.size]).toString()
    }

    @Suppress("UNCHECKED_CAST")
    fun w(extractorOutput: s_2, idGenerator: q9_2) {
        // Creates one track per caption format and stores it at the format's index. Before each
        // track the generator's c() and d() are called, and the track id is read from its `e`.
        val outputs = c as Array<k0_2?>
        for (index in outputs.indices) {
            idGenerator.c()
            idGenerator.d()
            val output = extractorOutput.track(idGenerator.e, 3)
            val format = (b as List<*>)[index] as io.bidmachine.media3.common.b_2
            val mimeType = format.n
            val isCaption = "application/cea-608" == mimeType || "application/cea-708" == mimeType
            // The check covers only CEA-608 and CEA-708 MIME types, and its message names the
            // offending type.
            df.a_2.c("Invalid closed caption MIME type provided: $mimeType", isCaption)
            var id = format.a
            // A format without an id gets one from the generator: d() is called again and `f` is
            // used.
            if (id == null) {
                idGenerator.d()
                id = idGenerator.f as String
            }
            val formatBuilder = af.p_2()
            formatBuilder.a = id
            formatBuilder.l = g0_2.p("video/mp2t")
            formatBuilder.m = g0_2.p(mimeType)
            formatBuilder.e = format.e
            formatBuilder.d = format.d
            formatBuilder.H = format.I
            formatBuilder.p = format.q
            com.mbridge.msdk.video.bt.component.e_2.r(formatBuilder, output)
            outputs[index] = output
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun y(task: games.my.mrgs.internal.api.b_2) {
        // Freeing the running slot under the lock and then calling E lets the next ready task take
        // the slot. With 64 running and tasks waiting, each finished task admits one.
        synchronized(this) {
            (d as ArrayDeque<games.my.mrgs.internal.api.b_2>).remove(task)
        }
        E()
    }

    fun <T : w0_2> z(modelClass: Class<T>): T {
        // Local and anonymous classes have no canonical name and are rejected. Other classes share
        // one instance per store under a key built from their canonical name.
        val canonicalName = modelClass.canonicalName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        return A(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName")
    }

    override fun zzb(): Any {
        // Builds a c0_2 from the consent info, the application held by `c`, the h0_2.b executor
        // after passing it to j0_2.c, the consent result and false.
        val consentInfo = (b as t6_2).zzb() as com.google.android.gms.internal.consent_sdk.b_2
        val application = (c as u5_2).b as Application
        val executor = h0_2.b
        com.google.android.gms.internal.consent_sdk.j0_2.c(executor)
        val consentResult = (d as t6_2).zzb() as b0_2
        return c0_2(application, executor, consentResult, false)
    }
}
