/*
 * Packs many unrelated callbacks and helpers into one class with two untyped slots, first and
 * second; the integer kind chosen by each constructor decides what the slots hold. Each method
 * casts the slots to the types its own kind stores, so calling a method on a holder built for
 * another kind fails with a cast exception or acts on the wrong data. The kind never changes, but
 * several methods rewrite the slots later: the emoji callback fills first lazily, the kind 26 call
 * moves initializer steps into first, clear empties both, and the per-thread value methods swap
 * the map in an atomic reference. Some kinds share state across threads through atomics and
 * synchronized blocks, as in the channel slots, the extension-loading flag and the per-thread
 * values.
 */
package app.consent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.os.Bundle
import android.os.DeadObjectException
import android.os.Handler
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsAnimation

import androidx.appcompat.widget.m3
import androidx.compose.runtime.m0
import androidx.compose.runtime.s_2
import androidx.compose.ui.input.pointer.l_2
import androidx.compose.ui.input.pointer.q_2
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.t0_2
import androidx.core.view.u_2
import androidx.emoji2.text.o_2
import androidx.emoji2.text.v
import androidx.emoji2.text.w_2
import androidx.fragment.app.Fragment

import com.facebook.FacebookException
import com.facebook.internal.e1_2
import com.facebook.login.LoginClient
import com.facebook.login.WebLoginMethodHandler
import com.facebook.login.WebViewLoginMethodHandler
import com.facebook.login.x_2
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.UnsupportedApiCallException
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.internal.BaseGmsClient
import com.google.android.gms.internal.measurement.ae_2
import com.google.android.gms.internal.measurement.b9_2
import com.google.android.gms.internal.measurement.be_2
import com.google.android.gms.internal.measurement.c3
import com.google.android.gms.internal.measurement.d6_2
import com.google.android.gms.internal.measurement.e6_2
import com.google.android.gms.internal.measurement.f6_2
import com.google.android.gms.internal.measurement.hg
import com.google.android.gms.internal.measurement.j6_2
import com.google.android.gms.internal.measurement.lb_2
import com.google.android.gms.internal.measurement.lh_2
import com.google.android.gms.internal.measurement.n6
import com.google.android.gms.internal.measurement.ng_2
import com.google.android.gms.internal.measurement.oe_2
import com.google.android.gms.internal.measurement.p2_2
import com.google.android.gms.internal.measurement.r6_2
import com.google.android.gms.internal.measurement.sb
import com.google.android.gms.internal.measurement.vb
import com.google.android.gms.internal.measurement.x7_2
import com.google.android.gms.internal.measurement.xb_2
import com.google.android.gms.internal.measurement.xc_2
import com.google.android.gms.internal.measurement.xg_2
import com.google.android.gms.internal.measurement.yb_2
import com.google.android.gms.internal.measurement.yg_2
import com.google.android.gms.internal.measurement.zd
import com.google.android.gms.internal.measurement.zzbk
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.h0_2
import com.google.common.util.concurrent.j0_2
import com.google.common.util.concurrent.y_2
import com.google.common.util.concurrent.z_2

import games.my.mrgs.MRGSError

import java.lang.ref.Reference
import java.lang.ref.ReferenceQueue
import java.lang.reflect.Constructor
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.IdentityHashMap
import java.util.LinkedHashMap
import java.util.TreeMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.atomic.AtomicReferenceArray

import u5.c0_2

/**
 * Holds two values whose meaning depends on [kind]; each kind backs a different callback or helper.
 */
@Suppress("UNCHECKED_CAST")
class EventHolder(@JvmField val kind: Int, @JvmField var first: Any?, @JvmField var second: Any?) : xc.f_2<Any?>, o_2<Any?>, u_2,
    v6.f_2, x_2, e1_2,
    Continuation<Any?, Any?>, RemoteCall<Api.AnyClient, TaskCompletionSource<Any?>>, y_2<Any?> {

    /**
     * Keeps only the kind; both slots start null and the Boolean is not stored anywhere.
     */
    constructor(kind: Int, flag: Boolean) : this(kind, null, null)

    /**
     * Kind 24: first is an array of size slots filled lazily by the getOrCreate channel methods,
     * and second is the registry those methods create entries from.
     */
    constructor(registry: r6_2, size: Int) : this(24, AtomicReferenceArray<Any?>(size), registry)

    /**
     * Kind 26: first stays null until call() moves the initializer's pending steps into it.
     */
    constructor(initializer: hg) : this(26, null, initializer)

    /**
     * Kind 6 pairs the pointer list with the motion event it came from.
     */
    constructor(pointers: ArrayList<*>, motionEvent: MotionEvent) : this(6, pointers, motionEvent)

    /**
     * Kind 11: second is a set backed by an IdentityHashMap, so its members are compared by
     * reference; two equal but distinct objects both stay in it.
     */
    constructor(database: androidx.room.u_2) : this(
        11,
        database,
        Collections.newSetFromMap(IdentityHashMap<Any?, Boolean>())
    )

    /**
     * Kind 14 with an androidx fragment in first; getHostActivity checks first before second, so
     * exactly one slot is expected to be set.
     */
    constructor(fragment: Fragment) : this(14, fragment, null)

    /**
     * Kind 5: second is the m3 root of the node tree that dispatchPointerInputs builds and
     * processPointerEvent walks; first is the coordinates handed to every node during processing.
     */
    constructor(rootCoordinates: androidx.compose.ui.node.h_2) : this(5, rootCoordinates, m3(1))

    /**
     * Kind 14 with a platform fragment in second and first left null.
     */
    constructor(fragment: android.app.Fragment) : this(14, null, fragment)

    /**
     * Kinds 7, 21 and 28 get their own setup here; any other kind gets the per-thread value store
     * read by getCurrentValue and written by setCurrentValue.
     */
    constructor(kind: Int) : this(kind, null, null) {
        when (kind) {
            7 -> {
                // Kind 7: first wraps a 16-entry array of references and second is the queue those
                // references can be paired with.
                first = w.f_2(arrayOfNulls<Reference<*>>(16))
                second = ReferenceQueue<Any?>()
            }
            21 -> {
                // Kind 21: first maps each operator key to the group that handles it, and second
                // is group 6, which evaluateFunction uses for any key not in the map. Groups 0 to
                // 5 and 7 are filled and registered one after another; if an operator were in two
                // groups, the later registration would win.
                first = HashMap<String, j6_2>()
                second = j6_2(6)
                // Each group lists its operators in a; registerFunctions keys the map by each
                // operator's f().toString().
                val bitwise = j6_2(0)
                val bitwiseOperators = bitwise.a
                bitwiseOperators.add(zzbk.BITWISE_AND)
                bitwiseOperators.add(zzbk.BITWISE_LEFT_SHIFT)
                bitwiseOperators.add(zzbk.BITWISE_NOT)
                bitwiseOperators.add(zzbk.BITWISE_OR)
                bitwiseOperators.add(zzbk.BITWISE_RIGHT_SHIFT)
                bitwiseOperators.add(zzbk.BITWISE_UNSIGNED_RIGHT_SHIFT)
                bitwiseOperators.add(zzbk.BITWISE_XOR)
                registerFunctions(bitwise)
                val comparison = j6_2(1)
                val comparisonOperators = comparison.a
                comparisonOperators.add(zzbk.EQUALS)
                comparisonOperators.add(zzbk.GREATER_THAN)
                comparisonOperators.add(zzbk.GREATER_THAN_EQUALS)
                comparisonOperators.add(zzbk.IDENTITY_EQUALS)
                comparisonOperators.add(zzbk.IDENTITY_NOT_EQUALS)
                comparisonOperators.add(zzbk.LESS_THAN)
                comparisonOperators.add(zzbk.LESS_THAN_EQUALS)
                comparisonOperators.add(zzbk.NOT_EQUALS)
                registerFunctions(comparison)
                val control = j6_2(2)
                val controlOperators = control.a
                controlOperators.add(zzbk.APPLY)
                controlOperators.add(zzbk.BLOCK)
                controlOperators.add(zzbk.BREAK)
                controlOperators.add(zzbk.CASE)
                controlOperators.add(zzbk.DEFAULT)
                controlOperators.add(zzbk.CONTINUE)
                controlOperators.add(zzbk.DEFINE_FUNCTION)
                controlOperators.add(zzbk.FN)
                controlOperators.add(zzbk.IF)
                controlOperators.add(zzbk.QUOTE)
                controlOperators.add(zzbk.RETURN)
                controlOperators.add(zzbk.SWITCH)
                controlOperators.add(zzbk.TERNARY)
                registerFunctions(control)
                val logical = j6_2(3)
                val logicalOperators = logical.a
                logicalOperators.add(zzbk.AND)
                logicalOperators.add(zzbk.NOT)
                logicalOperators.add(zzbk.OR)
                registerFunctions(logical)
                val loops = j6_2(4)
                val loopOperators = loops.a
                loopOperators.add(zzbk.FOR_IN)
                loopOperators.add(zzbk.FOR_IN_CONST)
                loopOperators.add(zzbk.FOR_IN_LET)
                loopOperators.add(zzbk.FOR_LET)
                loopOperators.add(zzbk.FOR_OF)
                loopOperators.add(zzbk.FOR_OF_CONST)
                loopOperators.add(zzbk.FOR_OF_LET)
                loopOperators.add(zzbk.WHILE)
                registerFunctions(loops)
                val math = j6_2(5)
                val mathOperators = math.a
                mathOperators.add(zzbk.ADD)
                mathOperators.add(zzbk.DIVIDE)
                mathOperators.add(zzbk.MODULUS)
                mathOperators.add(zzbk.MULTIPLY)
                mathOperators.add(zzbk.NEGATE)
                mathOperators.add(zzbk.POST_DECREMENT)
                mathOperators.add(zzbk.POST_INCREMENT)
                mathOperators.add(zzbk.PRE_DECREMENT)
                mathOperators.add(zzbk.PRE_INCREMENT)
                mathOperators.add(zzbk.SUBTRACT)
                registerFunctions(math)
                val variables = j6_2(7)
                val variableOperators = variables.a
                variableOperators.add(zzbk.ASSIGN)
                variableOperators.add(zzbk.CONST)
                variableOperators.add(zzbk.CREATE_ARRAY)
                variableOperators.add(zzbk.CREATE_OBJECT)
                variableOperators.add(zzbk.EXPRESSION_LIST)
                variableOperators.add(zzbk.GET)
                variableOperators.add(zzbk.GET_INDEX)
                variableOperators.add(zzbk.GET_PROPERTY)
                variableOperators.add(zzbk.NULL)
                variableOperators.add(zzbk.SET_PROPERTY)
                variableOperators.add(zzbk.TYPEOF)
                variableOperators.add(zzbk.UNDEFINED)
                variableOperators.add(zzbk.VAR)
                registerFunctions(variables)
            }
            28 -> {
                // Kind 28: both maps are sorted by their Int keys, so runOperators visits
                // operators in ascending key order.
                first = TreeMap<Int, d6_2>()
                second = TreeMap<Int, d6_2>()
            }
            else -> {
                // First holds an atomic reference to a map of values keyed by thread id, starting
                // from c_2.a; second is a plain lock object that setCurrentValue synchronizes on.
                first = AtomicReference<Any?>(androidx.compose.runtime.internal.c_2.a)
                second = Any()
            }
        }
    }

    /**
     * Kind 3 stores the two conversion functions unchanged, the to-vector one in first.
     */
    constructor(convertToVector: Function1<*, *>, convertFromVector: Function1<*, *>) : this(
        3,
        convertToVector,
        convertFromVector
    )

    /**
     * Kind 2: first is a state object made by s_2.y from value with policy m0.e, and second is one
     * holding false under the same policy.
     */
    constructor(value: Any?) : this(2, null, null) {
        val policy = m0.e
        first = s_2.y(value, policy)
        s_2.y(value, m0.e)
        second = s_2.y(false, policy)
    }

    /**
     * Kind 18: createRenderers reads the context from first and the selector built here from
     * second.
     */
    constructor(context: Context) : this(18, context, ii.c_2(16))

    /**
     * Kind 8 converts both platform bounds to compat insets, which toString prints.
     */
    constructor(bounds: WindowInsetsAnimation.Bounds) : this(
        8,
        Insets.toCompatInsets(bounds.lowerBound),
        Insets.toCompatInsets(bounds.upperBound)
    )

    /**
     * Kind 0: first is the listener that onSuccess and t forward to; second is the owner whose h
     * and storage onSuccess update.
     */
    constructor(owner: j_2, listener: xc.f_2<*>) : this(0, listener, owner)

    /**
     * Kind 12: the Rect in first is scratch space that every onApplyWindowInsets call overwrites;
     * second is the pager whose children get the insets.
     */
    constructor(viewPager: androidx.viewpager.widget.l_2) : this(12, Rect(), viewPager)

    /**
     * Kind 1: the flag starts false and becomes true once loading the extension class throws
     * ClassNotFoundException; after that createExtractor returns null without trying again.
     */
    constructor(extensionLoader: a6.d_2) : this(1, extensionLoader, AtomicBoolean(false))

    /**
     * Kind 16 wraps another holder and reads its host activity once, here; w() returns that
     * captured value later.
     */
    constructor(fragment: EventHolder) : this(16, fragment, fragment.getHostActivity())

    /**
     * Facebook web login completion: passes the bundle or the error, with the request stored in
     * second, to w of the handler stored in first.
     */
    override fun a(bundle: Bundle?, error: FacebookException?) {
        val handler: WebLoginMethodHandler = this.first as WebViewLoginMethodHandler
        val request = this.second as LoginClient.Request
        handler.w(request, bundle, error)
    }

    /**
     * Builds the parcel for a games service call and sends it with service.y1 and the value 1. The
     * write order is callback through n6.c, then the id from first, a zero int, the names array
     * from second and a null byte array; the receiving side reads fields in order, so reordering
     * or inserting writes changes what it gets.
     */
    @Throws(DeadObjectException::class)
    override fun accept(anyClient: Api.AnyClient, taskSource: TaskCompletionSource<Any?>) {
        val source = taskSource
        val client: BaseGmsClient<*> = anyClient as yb_2
        val unusedValue = vb.a
        val callback = sb(source)
        val service: com.google.android.gms.internal.games_v2.a_2 = client.service as xb_2
        val names = this.second as Array<String>?
        val id = this.first as String?
        val parcel = service.q()
        n6.c(parcel, callback)
        parcel.writeString(id)
        parcel.writeInt(0)
        parcel.writeStringArray(names)
        parcel.writeByteArray(null)
        service.y1(1, parcel)
    }

    /**
     * Called for each emoji match. When the rasterizer's c has the 4 bit set, nothing is added.
     * Otherwise a span for the match is placed on the spannable in first, which is made on the
     * first match: it wraps the input itself when that is already Spannable, otherwise a
     * SpannableString copy. With no spanned match, first stays null and getResult returns null.
     */
    override fun b(sequence: CharSequence, start: Int, end: Int, rasterizer: v): Boolean {
        if ((rasterizer.c and 4) > 0) {
            return true
        }
        if (this.first as androidx.emoji2.text.y_2? == null) {
            this.first = androidx.emoji2.text.y_2(if (sequence is Spannable) sequence else SpannableString(sequence))
        }
        this.second as m9.d_2
        val span = w_2(rasterizer)
        (this.first as androidx.emoji2.text.y_2).setSpan(span, start, end, 33)
        return true
    }

    /**
     * Merges one pointer's hit path of filters into the tree under the root in second. Walking
     * down from the root, it reuses the child whose filter matches, marks it with i = true and
     * adds the pointer id to its d; from the first filter with no matching child, it creates new
     * nodes for the rest of the path, each holding only this pointer. Example: with root, A, B
     * already present and the path [A, C, D], A is reused, C is added under A and D under C.
     */
    fun dispatchPointerInputs(pointerId: Long, pointerInputFilters: List<*>) {
        var parent = this.second as m3
        val size = pointerInputFilters.size
        // Existing nodes are reused along the path until the first filter without a matching child.
        var merging = true
        for (index in 0 until size) {
            val filter = pointerInputFilters[index] as q_2
            if (merging) {
                val children = parent.b as w.f_2<*>
                val count = children.c
                var match: Any? = null
                if (count > 0) {
                    val content = children.a
                    var i = 0
                    do {
                        val candidate = content[i]
                        // Kotlin == means equals here, and the first matching child is the one
                        // reused.
                        if ((candidate as androidx.compose.ui.input.pointer.h_2).c == filter) {
                            match = candidate
                            break
                        }
                    } while (++i < count)
                }
                val node = match as androidx.compose.ui.input.pointer.h_2?
                if (node != null) {
                    val pointerIds = node.d
                    node.i = true
                    // The id is added only when absent, so dispatching the same pointer twice
                    // leaves it in d once.
                    if (!pointerIds.i(l_2(pointerId))) {
                        pointerIds.b(l_2(pointerId))
                    }
                    parent = node
                    continue
                }
                // After the first miss no further filter is compared, because the nodes created
                // from here on have no children yet.
                merging = false
            }
            // Each new node becomes the parent of the next one, so the rest of the path forms a
            // single chain.
            val node = androidx.compose.ui.input.pointer.h_2(filter)
            node.d.b(l_2(pointerId))
            (parent.b as w.f_2<Any?>).b(node)
            parent = node
        }
    }

    /**
     * Kind 26 applies an initializer's steps inside a trace span and returns their combined
     * future. Every other kind runs the delegate in second with the trace in first set as the
     * current thread's trace, and puts the previous trace back afterwards on both the success and
     * the failure path.
     */
    @Throws(ExecutionException::class)
    override fun call(): ListenableFuture<Any?> {
        return when (this.kind) {
            26 -> {
                val initializer = this.second as hg
                val tracer = initializer.h
                val spanName = "Initialize " + initializer.a
                // Throws if the initializer has no tracer h, before any step is applied.
                tracer!!
                val span = c3.a(spanName)
                val future = try {
                    synchronized(initializer.g_2) {
                        // Under the initializer's lock, the first call moves the pending steps
                        // into first and gives the initializer an empty list. Another holder on
                        // the same initializer then finds nothing to run, while a repeat call on
                        // this holder applies the same steps again from first.
                        if (this.first == null) {
                            this.first = initializer.i
                            initializer.i = Collections.emptyList()
                        }
                    }
                    val futures = ArrayList<ListenableFuture<*>>((this.first as List<*>).size)
                    val initContext = ng_2(this.second as hg)
                    for (step in this.first as List<*>) {
                        // A step that throws becomes a failed future rather than ending the loop,
                        // so every step is still applied and appears in the combined result.
                        try {
                            futures.add((step as z_2<Any?, Any?>).apply(initContext))
                        } catch (e: Exception) {
                            futures.add(j0_2.c<Any?>(e))
                        }
                    }
                    // All step futures are combined by h0_2 and passed through a_2(this, 2);
                    // span.a receives the result before the span is closed.
                    val combined = h0_2(true, ImmutableList.A(futures))
                        .a(com.google.android.gms.internal.measurement.a_2(this, 2))
                    span.a(combined)
                    combined
                } catch (e: Throwable) {
                    try {
                        span.close()
                    } catch (suppressed: Throwable) {
                        e.addSuppressed(suppressed)
                    }
                    throw e
                }
                span.close()
                future as ListenableFuture<Any?>
            }
            else -> {
                val trace = this.first as lh_2?
                val threadState = yg_2.c()
                // yg_2.b installs the trace for this thread and returns the one it replaced, which
                // both exit paths restore.
                val previous = yg_2.b(threadState, trace)
                val delegate = this.second as y_2<Any?>
                val future: ListenableFuture<Any?> = try {
                    delegate.call()
                } catch (e: Throwable) {
                    try {
                        // xg_2.a is handed the error before it is rethrown unchanged.
                        xg_2.a(e)
                        throw e
                    } finally {
                        yg_2.b(threadState, previous)
                    }
                }
                yg_2.b(threadState, previous)
                future
            }
        }
    }

    /**
     * After this, every method that casts a slot to a non-null type fails until the slots are
     * filled again.
     */
    fun clear() {
        this.first = null
        this.second = null
    }

    /**
     * Returns five renderers in the order they are added: one built with the video listener, the
     * audio one with the sink built below, the text one and the metadata one on the handler's
     * looper, and a last k7.b_2. Callers that find renderers by position depend on this order.
     */
    fun createRenderers(
        handler: Handler,
        videoRendererEventListener: com.google.android.exoplayer2.a0_2?,
        audioRendererEventListener: com.google.android.exoplayer2.a0_2?,
        textRendererOutput: com.google.android.exoplayer2.a0_2?,
        metadataRendererOutput: com.google.android.exoplayer2.a0_2?
    ): Array<com.google.android.exoplayer2.c_2> {
        val arrayList = ArrayList<com.google.android.exoplayer2.c_2>()
        val context = this.first as Context
        val mediaCodecSelector = this.second as ii.c_2
        arrayList.add(j7.f_2(context, mediaCodecSelector, handler, videoRendererEventListener))
        val audioSinkBuilder = p7.b_2()
        val defaultCapabilities = u5.f_2.c
        audioSinkBuilder.a = defaultCapabilities
        audioSinkBuilder.c = u5.v.a
        // Reads the HDMI audio plug broadcast through i7.u_2.C with a null receiver; the result
        // may be null.
        val intentRegisterReceiver: Intent? =
            i7.u_2.C(context, null, IntentFilter("android.media.action.HDMI_AUDIO_PLUG"))
        // Picks the capabilities in this order: when i7.u_2.a is at least 17, i7.u_2.c equals one
        // of the two listed strings and the surround setting is 1, the fixed u5.f_2.d. When
        // i7.u_2.a is below 29, or x(context) is false and the automotive check fails, the
        // broadcast decides: no intent or plug state 0 keeps the defaults, otherwise encodings and
        // channel count come from the intent, channels defaulting to 8. Any other case gets
        // u5.e_2.a() with 8 channels.
        val capabilities = when {
            i7.u_2.a >= 17 && ("Amazon" == i7.u_2.c || "Xiaomi" == i7.u_2.c) && Settings.Global.getInt(context.contentResolver, "external_surround_sound_enabled", 0) == 1 -> u5.f_2.d
            i7.u_2.a < 29 || (!i7.u_2.x(context) && !(i7.u_2.a >= 23 && context.packageManager.hasSystemFeature("android.hardware.type.automotive"))) -> if (intentRegisterReceiver == null || intentRegisterReceiver.getIntExtra("android.media.extra.AUDIO_PLUG_STATE", 0) == 0) defaultCapabilities else u5.f_2(
                intentRegisterReceiver.getIntArrayExtra("android.media.extra.ENCODINGS"), intentRegisterReceiver.getIntExtra("android.media.extra.MAX_CHANNEL_COUNT", 8))
            else -> u5.f_2(u5.e_2.a(), 8)
        }
        capabilities!!
        audioSinkBuilder.a = capabilities
        // The default processor chain is built only when the builder has none yet: no extra
        // processors, then u5.a0_2, then a c0_2 with c and d at 1.0f, every format set to u5.g.e
        // and every buffer to the shared u5.h_2.a.
        if (audioSinkBuilder.b as rl.b_2? == null) {
            val extraProcessors = arrayOfNulls<u5.h_2>(0)
            val baseProcessor = u5.a0_2()
            val speedProcessor = c0_2()
            speedProcessor.c = 1.0f
            speedProcessor.d = 1.0f
            val emptyFormat = u5.g.e
            speedProcessor.e = emptyFormat
            speedProcessor.f = emptyFormat
            speedProcessor.g_2 = emptyFormat
            speedProcessor.h = emptyFormat
            val byteBuffer = u5.h_2.a
            speedProcessor.k = byteBuffer
            speedProcessor.l = byteBuffer.asShortBuffer()
            speedProcessor.m = byteBuffer
            speedProcessor.b = -1
            val processorChain = rl.b_2()
            // The array has two slots more than the extras; with no extras the base processor sits
            // at index 0 and the speed processor at 1.
            val processors = arrayOfNulls<u5.h_2>(extraProcessors.size + 2)
            processorChain.a = processors
            System.arraycopy(extraProcessors, 0, processors, 0, extraProcessors.size)
            processorChain.b = baseProcessor
            processorChain.c = speedProcessor
            processors[extraProcessors.size] = baseProcessor
            processors[extraProcessors.size + 1] = speedProcessor
            audioSinkBuilder.b = processorChain
        }
        val audioSink = u5.u_2(audioSinkBuilder)
        // The audio renderer gets the sink built from the builder above and the same selector as
        // the video renderer.
        arrayList.add(u5.y_2(this.first as Context, mediaCodecSelector, handler, audioRendererEventListener, audioSink))
        arrayList.add(v6.j_2(textRendererOutput, handler.looper))
        arrayList.add(com.google.android.exoplayer2.metadata.a_2(metadataRendererOutput, handler.looper))
        arrayList.add(k7.b_2())
        return arrayList.toTypedArray()
    }

    /**
     * Delivers one pointer event through the tree that dispatchPointerInputs built. root.E first
     * decides, from the changes and coordinates, whether there is anything to deliver; if so every
     * child gets N, then every child gets M, then root.F runs. It returns true when any N or M
     * call returned true. Each call is written before the || so that every child still gets its
     * call after one has returned true.
     */
    fun processPointerEvent(internalPointerEvent: androidx.compose.ui.input.pointer.e_2, isMainPass: Boolean): Boolean {
        val root = this.second as m3
        val changes = internalPointerEvent.b as LinkedHashMap<*, *>
        val nodeCoordinates = this.first as androidx.compose.ui.layout.h_2
        val hasChanges = root.E(changes, nodeCoordinates, internalPointerEvent, isMainPass)
        val children = root.b as w.f_2<*>
        if (hasChanges) {
            val size = children.c
            var dispatched = false
            if (size > 0) {
                val content = children.a
                var i = 0
                do {
                    dispatched = (content[i] as androidx.compose.ui.input.pointer.h_2)
                        .N(changes, nodeCoordinates, internalPointerEvent, isMainPass) || dispatched
                } while (++i < size)
            }
            val size2 = children.c
            var afterChildren = false
            if (size2 > 0) {
                val content = children.a
                var i = 0
                do {
                    afterChildren = (content[i] as androidx.compose.ui.input.pointer.h_2)
                        .M(internalPointerEvent) || afterChildren
                } while (++i < size2)
            }
            root.F(internalPointerEvent)
            if (afterChildren || dispatched) {
                return true
            }
        }
        return false
    }

    /**
     * Reads the calling thread's entry from the current map without locking; values.a gives a
     * negative index when the thread has no entry, and then null is returned, the same as for a
     * stored null.
     */
    fun getCurrentValue(): Any? {
        val values = (this.first as AtomicReference<*>).get() as androidx.compose.runtime.internal.b_2
        val index = values.a(Thread.currentThread().id)
        if (index >= 0) {
            return values.c[index]
        }
        return null
    }

    /**
     * i7.u_2.e looks up timeUs in the sorted times in second and gives -1 when no time fits; the
     * cue at that index in first is returned unless it is the very object v6.b_2.r, which yields
     * an empty list like the -1 case.
     */
    override fun getCues(timeUs: Long): List<v6.b_2> {
        val index = i7.u_2.e(this.second as LongArray?, timeUs, false)
        if (index != -1) {
            val cue = (this.first as Array<v6.b_2>)[index]
            if (cue !== v6.b_2.r) {
                return Collections.singletonList(cue)
            }
        }
        return Collections.emptyList()
    }

    /**
     * Both bounds are checked through i7.a_2.f before the array is read.
     */
    override fun getEventTime(index: Int): Long {
        val array = this.second as LongArray
        i7.a_2.f(index >= 0)
        i7.a_2.f(index < array.size)
        return array[index]
    }

    override fun getEventTimeCount(): Int {
        return (this.second as LongArray).size
    }

    /**
     * i7.u_2.b gives an index into the times, and one equal to the array size means no later
     * event, returned as -1. Example: with three times, an index of 3 returns -1.
     */
    override fun getNextEventTimeIndex(timeUs: Long): Int {
        val array = this.second as LongArray
        val index = i7.u_2.b(array, timeUs, false)
        return if (index < array.size) index else -1
    }

    /**
     * Null when no emoji was spanned, because b creates the spannable only on its first span.
     */
    override fun getResult(): Any? {
        return this.first as androidx.emoji2.text.y_2?
    }

    /**
     * Prefers the androidx fragment in first, then the platform fragment in second; null when
     * neither is set.
     */
    fun getHostActivity(): Activity? {
        val first = this.first as androidx.fragment.app.Fragment?
        if (first != null) {
            return first.getActivity()
        }
        val second = this.second as android.app.Fragment?
        return second?.getActivity() ?: return null
    }

    /**
     * Gets the extension constructor from first's b() under the flag's lock, so two threads don't
     * load it at once. Each call while the flag is false runs b() again. A ClassNotFoundException
     * sets the flag and returns null; any other failure is wrapped and thrown. The instance is
     * then built outside the lock with args, and a failure there is wrapped in
     * IllegalStateException.
     */
    fun createExtractor(vararg args: Any?): ag.q_2? {
        val extensionUnavailable = this.second as AtomicBoolean
        val constructor: Constructor<*>? = synchronized(extensionUnavailable) {
            if (!(this.second as AtomicBoolean).get()) {
                try {
                    (this.first as a6.d_2).b()
                } catch (e: ClassNotFoundException) {
                    // The extension is not on the classpath; stop trying to load it.
                    (this.second as AtomicBoolean).set(true)
                    null
                } catch (e: Exception) {
                    throw RuntimeException("Error instantiating extension", e)
                }
            } else {
                null
            }
        }
        if (constructor == null) {
            return null
        }
        try {
            return constructor.newInstance(*args) as ag.q_2
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    /**
     * Writers are serialized on second. An existing entry for the thread is overwritten in place
     * in the array c, while a new thread gets a new map from values.b, published through the
     * atomic reference so readers without the lock see either the old map or the new one.
     */
    fun setCurrentValue(value: Any?) {
        val threadId = Thread.currentThread().id
        synchronized(this.second!!) {
            val values = (this.first as AtomicReference<*>).get() as androidx.compose.runtime.internal.b_2
            val index = values.a(threadId)
            if (index >= 0) {
                values.c[index] = value
            } else {
                (this.first as AtomicReference<Any?>).set(values.b(threadId, value))
            }
        }
    }

    /**
     * Fills slot index lazily. The entry is created before the compareAndSet; if another thread
     * stores one first, the loop ends and that entry is returned and this one is dropped, so every
     * caller for an index gets the same instance. The index must be below the array's size.
     */
    fun getOrCreateChannel(index: Int, name: String?, flag: Boolean): be_2 {
        val slots = this.first as AtomicReferenceArray<Any?>
        val existing = slots.get(index) as be_2?
        if (existing == null) {
            val created = (this.second as r6_2).a(name, flag)
            do {
                if (slots.compareAndSet(index, null, created)) {
                    return created
                }
            } while (slots.get(index) == null)
            return slots.get(index) as be_2
        }
        return existing
    }

    /**
     * Maps each operator's f().toString() to the group; a key already in the map is overwritten by
     * the latest group registered.
     */
    fun registerFunctions(group: j6_2) {
        val operators = group.a
        val size = operators.size
        var index = 0
        while (index < size) {
            val operator = operators[index]
            index++
            val key = (operator as zzbk).f().toString()
            (this.first as HashMap<String, j6_2>).put(key, group)
        }
    }

    /**
     * Runs b9_2.k on the scope first. Only an f6_2 value is treated as a call: its a picks the
     * registered group, or the fallback group in second when the key is unknown, and that group's
     * a gets the key, the scope and the arguments b. Any other value, including null, is returned
     * unchanged.
     */
    fun evaluateFunction(scope: x7_2?, value: e6_2?): e6_2? {
        b9_2.k(scope)
        if (value is f6_2) {
            val arguments = value.b
            val name = value.a
            val functions = this.first as HashMap<String?, j6_2?>
            val group = if (functions.containsKey(name)) functions[name] as j6_2 else this.second as j6_2
            return group.a(name, scope, arguments)
        }
        return value
    }

    /**
     * Uses the same race handling as getOrCreateChannel, here creating a zd from the name, the
     * registry's store b and the long value.
     */
    fun getOrCreateTimedChannel(index: Int, value: Long, name: String?): be_2 {
        val slots = this.first as AtomicReferenceArray<Any?>
        val existing = slots.get(index) as be_2?
        if (existing == null) {
            val store = (this.second as r6_2).b as oe_2
            val created = zd(name, store, value)
            do {
                if (slots.compareAndSet(index, null, created)) {
                    return created
                }
            } while (slots.get(index) == null)
            return slots.get(index) as be_2
        }
        return existing
    }

    /**
     * Runs each operator in first, in ascending key order, with the same lb_2 wrapper around
     * state. Before each one, state.c is cloned; when the result is not p2_2 (code -1) or b9_2.g
     * gives 2, state.c is set back to the clone, dropping that operator's changes, and any other
     * code keeps them. Operators in second then run the same way but without any snapshot or
     * rollback.
     */
    fun runOperators(scope: x7_2?, state: wc.a_2) {
        val argument = lb_2(state)
        val primary = this.first as TreeMap<Int, *>
        for (key in primary.keys) {
            val snapshot = (state.c as com.google.android.gms.internal.measurement.b_2).clone()
            val result = (primary[key] as d6_2).a(scope, Collections.singletonList(argument))
            val code = if (result is p2_2) b9_2.g(result.a) else -1
            if (code != 2 && code != -1) {
                continue
            }
            state.c = snapshot
        }
        val secondary = this.second as TreeMap<Int, *>
        for (key in secondary.keys) {
            val result = (secondary[key] as d6_2).a(scope, Collections.singletonList(argument))
            if (result is p2_2) {
                b9_2.g(result.a)
            }
        }
    }

    /**
     * First lets t0_2.g apply the insets to the pager itself and stops if they come back consumed.
     * Then it sends the same insets to every child and keeps the smallest value per side,
     * returning those minima as the system window insets. Example: pager top 50 with children
     * reporting 50 and 0 returns top 0. The Rect in first is reused, so its values only hold
     * during one call.
     */
    override fun onApplyWindowInsets(view: View, windowInsetsCompat: WindowInsetsCompat): WindowInsetsCompat {
        val viewGroup: ViewGroup = this.second as androidx.viewpager.widget.l_2
        val insets = t0_2.g(view, windowInsetsCompat)
        if (insets.isConsumed) {
            return insets
        }
        val rect = this.first as Rect
        rect.left = insets.systemWindowInsetLeft
        rect.top = insets.systemWindowInsetTop
        rect.right = insets.systemWindowInsetRight
        rect.bottom = insets.systemWindowInsetBottom
        val childCount = viewGroup.childCount
        for (i in 0 until childCount) {
            val childInsets = t0_2.b(viewGroup.getChildAt(i), insets)
            rect.left = Math.min(childInsets.systemWindowInsetLeft, rect.left)
            rect.top = Math.min(childInsets.systemWindowInsetTop, rect.top)
            rect.right = Math.min(childInsets.systemWindowInsetRight, rect.right)
            rect.bottom = Math.min(childInsets.systemWindowInsetBottom, rect.bottom)
        }
        return insets.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom)
    }

    /**
     * Stores the response as the owner's h, appends it to the list read from storage c, writes the
     * list back with d and only then forwards the response to the listener in first.
     */
    override fun onSuccess(result: Any?) {
        val response = result as zc.d_2
        val owner = this.second as j_2
        owner.h = xc.e_2(response.a, response.b)
        val storage = owner.c
        val entries = storage.c()
        entries.add(owner.h)
        storage.d(entries)
        (this.first as xc.f_2<Any?>).onSuccess(response)
    }

    fun getOrCreateNamedChannel(index: Int, name: String?, value: String?): be_2 {
        val slots = this.first as AtomicReferenceArray<Any?>
        val existing = slots.get(index) as be_2?
        if (existing == null) {
            val store = (this.second as r6_2).b as oe_2
            val created = ae_2(name, store, value)
            do {
                if (slots.compareAndSet(index, null, created)) {
                    return created
                }
            } while (slots.get(index) == null)
            return slots.get(index) as be_2
        }
        return existing
    }

    /**
     * Starts the activity through the wrapped holder's fragment, trying the androidx one first and
     * the platform one second; when neither is set it does nothing, and it throws when first holds
     * no holder.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        val host = this.first as EventHolder?
        val fragment = host!!.first as androidx.fragment.app.Fragment?
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode)
            return
        }
        val platformFragment = host.second as android.app.Fragment?
        platformFragment?.startActivityForResult(intent, requestCode) ?: return
    }

    /**
     * Forwards the error unchanged to the listener in first.
     */
    override fun t(error: MRGSError) {
        (this.first as xc.f_2<Any?>).t(error)
    }

    /**
     * A task without an exception is returned as is. An UnsupportedApiCallException calls the
     * fallback client.a(request.u()) at once, and so does an ApiException with status 29514.
     * Otherwise index becomes 2 and the loop runs again: status 17 with a connection result whose
     * error code is 26 also falls back, and any other status sets index 3, which returns the
     * failed task. Any other exception matches nothing, ends at index 3 and returns the task too.
     */
    override fun then(task: Task<Any?>): Any? {
        val exception = task.exception ?: return task
        // Retries through the fallback call when the API is unsupported or reports it is unavailable.
        var index = 0
        while (true) {
            val handled = arrayOf<Any>(
                UnsupportedApiCallException::class.java,
                ApiException::class.java,
                ApiException::class.java
            )
            while (index < 3) {
                val candidate = handled[index]
                if (if (candidate is Class<*>) candidate.isInstance(exception) else candidate == exception) {
                    break
                }
                index++
            }
            val request = this.second as xc_2
            val client = this.first as vb
            if (index == 0) {
                return client.a(request.u())
            }
            if (index != 1) {
                if (index != 2) {
                    return task
                }
                val apiException = exception as ApiException
                if (apiException.statusCode != 17) {
                    index = 3
                    continue
                }
                val connectionResult = apiException.status.connectionResult
                if (connectionResult != null && connectionResult.errorCode == 26) {
                    return client.a(request.u())
                }
                return task
            }
            if ((exception as ApiException).statusCode == 29514) {
                return client.a(request.u())
            }
            index = 2
        }
    }

    /**
     * Kind 8 prints both insets and kind 27 wraps the delegate's text. The 14 extra characters
     * reserved are the 13 of the prefix plus the closing bracket. Other kinds use the default
     * text.
     */
    override fun toString(): String {
        return when (this.kind) {
            8 -> "Bounds{lower=${this.first as Insets?} upper=${this.second as Insets?}}"
            27 -> {
                val delegate = this.second as y_2<*>
                val length = delegate.toString().length
                StringBuilder(length + 14).append("propagating=[").append(delegate).append(']').toString()
            }
            else -> super.toString()
        }
    }

    /**
     * Returns the activity that the kind 16 constructor captured; null when the wrapped holder had
     * none at that time.
     */
    override fun w(): Activity? {
        return this.second as Activity?
    }
}
