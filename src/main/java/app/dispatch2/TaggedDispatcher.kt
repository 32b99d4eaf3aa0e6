/*
 * A single class fills many unrelated callback and factory roles: each constructor fixes an
 * integer kind and stores the object that role needs in payload, sometimes building it first (a
 * Facebook dialog Uri, AudioAttributes, a window controller picked by API level, a map,
 * preferences or an executor). Nearly every interface method casts payload to the type its role
 * expects and forwards to it, so a method called on an instance built by a constructor for another
 * role fails on the cast. processPointerEvent is the one method that keeps state across calls, in
 * the map that payload holds. The companion's sendEvent is static and builds and posts an SDK
 * event protobuf without touching any instance.
 */
package app.dispatch2

import android.app.Service
import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.MenuItem
import android.view.View
import android.view.Window

import androidx.appcompat.widget.e2_2
import androidx.appcompat.widget.m3
import androidx.appcompat.widget.q3_2
import androidx.compose.ui.input.pointer.m_2
import androidx.compose.ui.platform.AndroidComposeView
import androidx.core.view.d1_2
import androidx.core.view.n1
import androidx.core.view.o1
import androidx.core.view.p1_2
import androidx.core.view.q1_2
import androidx.datastore.core.CorruptionException
import androidx.emoji2.text.k_2

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsResult
import com.applovin.impl.a9_2
import com.explorestack.protobuf.Struct
import com.facebook.FacebookSdk
import com.facebook.internal.GamingAction
import com.facebook.internal.b1_2
import com.google.android.exoplayer2.r_2
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.ads.c70
import com.google.android.gms.internal.ads.i0_2
import com.google.android.gms.measurement.AppMeasurementReceiver
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.UnsafeAllocator

import d4.l_2
import df.s_2
import app.animation.j0_2
import games.my.mrgs.MRGSLog
import app.web.g

import io.bidmachine.AdProcessCallback
import io.bidmachine.AdsType
import io.bidmachine.ApiRequest
import io.bidmachine.core.NetworkRequest
import io.bidmachine.j1_2
import io.bidmachine.nativead.f_2
import io.bidmachine.protobuf.AdExtension
import io.bidmachine.protobuf.analytics.events.SDKEvent
import io.bidmachine.rendering.internal.adform.video.player.media.i_2
import io.bidmachine.util.SystemComponent
import io.bidmachine.util.e_2
import io.bidmachine.util.h_2
import io.bidmachine.util.j_2
import io.bidmachine.y0

import j.b0_2
import j.d_2
import j.u_2

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.Result
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Intrinsics

import org.json.JSONObject

import re.n_2

// One class serving many callback roles; kind selects the role and payload holds its target.
@Suppress("UNCHECKED_CAST")
open class TaggedDispatcher : u_2, io.bidmachine.rendering.internal.controller.u_2, s2.a_2, ObjectConstructor<Any?>, q3_2,
    ProductDetailsResponseListener, j_2<Any?>, io.bidmachine.rendering.ad.view.j_2<Any?>, i_2, e2_2,
    androidx.datastore.core.c_2<Any?> {

    /**
     * Role tag set once by each constructor; of the methods here only A, toString and the Int
     * constructor branch on it, the rest trust payload to match their role.
     */
    @JvmField
    val kind: Int

    /**
     * Target of the current role; methods cast it without checks, so a null or wrongly typed
     * payload throws at the cast.
     */
    @JvmField
    var payload: Any? = null

    /**
     * The flag is not read and payload stays null, so only methods that never cast payload can be
     * used on such an instance.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * No check links kind to payload; the caller must pass a pair the later method calls expect.
     */
    constructor(payload: Any?, kind: Int) {
        this.kind = kind
        this.payload = payload
    }

    constructor(service: Service) {
        kind = 24
        Preconditions.checkNotNull(service)
        payload = service
    }

    constructor(receiver: AppMeasurementReceiver) {
        kind = 23
        Preconditions.checkNotNull(receiver)
        payload = receiver
    }

    constructor(callback: mi.f_2) {
        kind = 17
        payload = callback
    }

    constructor(callback: mi.h_2) {
        kind = 26
        payload = callback
    }

    constructor(configuration: AdExtension.EventConfiguration?) {
        kind = 27
        // The default instance means "not configured".
        payload = if (configuration === AdExtension.EventConfiguration.getDefaultInstance()) null else configuration
    }

    /**
     * optJSONObject gives null when the key is missing or not an object, and toString then prints
     * that null.
     */
    constructor(json: JSONObject) {
        kind = 25
        payload = json.optJSONObject("mediationMapping")
    }

    /**
     * A null bundle is replaced by an empty one. An action equal to one of the strings the
     * GamingAction values report through f() gets a host formatted from "fb.gg" and the path
     * "/dialog/<action>"; any other action uses the host from b1_2.q() and the path
     * FacebookSdk.e() + "/dialog/" + action.
     */
    constructor(bundle: Bundle?, action: String) {
        kind = 10
        var params = bundle
        if (params == null) {
            params = Bundle()
        }
        val actions = GamingAction.values()
        val list = ArrayList<Any?>(actions.size)
        for (item in actions) {
            list.add(item.f())
        }
        val uri: Uri
        if (list.contains(action)) {
            uri = b1_2.a(
                a9_2.t(arrayOf<Any?>("fb.gg"), 1, "%s", "java.lang.String.format(format, *args)"), params,
                Intrinsics.g("/dialog/", action)
            )
        } else {
            uri = b1_2.a(b1_2.q(), params, FacebookSdk.e() + "/dialog/" + action)
        }
        payload = uri
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 3 makes the map processPointerEvent keeps pointer history in, 9 opens private (mode
        // 0) shared preferences, 21 makes a single-thread executor, and every other kind gets an
        // empty HashSet.
        when (kind) {
            3 -> payload = LinkedHashMap<Any?, Any?>()
            9 -> {
                val sharedPreferences: SharedPreferences = FacebookSdk.a()
                    .getSharedPreferences("com.facebook.AuthenticationTokenManager.SharedPreferences", 0)
                payload = sharedPreferences
            }
            21 -> {
                val service: ExecutorService = Executors.newSingleThreadExecutor()
                payload = service
            }
            else -> payload = HashSet<Any?>()
        }
    }

    constructor(produceNewData: Function1<CorruptionException, Any?>) {
        kind = 29
        payload = produceNewData
    }

    /**
     * Content type comes from source.a, with no flags and usage 1 (USAGE_MEDIA). The version
     * reported by s_2.a gates two extra builder steps: API 29 and up runs the first, API 32 and up
     * runs both.
     */
    constructor(source: af.d_2) {
        kind = 1
        val builder = AudioAttributes.Builder().setContentType(source.a).setFlags(0).setUsage(1)
        val sdkInt = s_2.a
        if (sdkInt >= 29) {
            c70.d(builder)
        }
        if (sdkInt >= 32) {
            i0_2.b(builder)
        }
        payload = builder.build()
    }

    /**
     * The same m3 wrapper of view goes to one of four classes chosen by API level: 35 and up, 30
     * to 34, 26 to 29, or below 26.
     */
    constructor(window: Window, view: View) {
        kind = 5
        val keyboardController = m3(view)
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= 35) {
            payload = q1_2(window, keyboardController)
        } else if (sdkInt >= 30) {
            payload = p1_2(window, keyboardController)
        } else if (sdkInt >= 26) {
            payload = o1(window, keyboardController)
        } else {
            payload = n1(window, keyboardController)
        }
    }

    companion object {
        /**
         * Volatile, so a value written on one thread is seen by other threads; nothing in this
         * class assigns it.
         */
        @Volatile
        @JvmField
        var instance: TaggedDispatcher? = null

        // Posts an SDK event to the configured URL when the action is enabled; returns whether it was sent.
        @JvmStatic
        fun sendEvent(
            eventConfiguration: AdExtension.EventConfiguration?,
            action: Int,
            billable: Boolean,
            inMicros: Long,
            outMicros: Long,
            adType: AdsType?,
            network: String?,
            price: Double?,
            customParams: Struct?,
            error: vi.a_2?
        ): Boolean {
            // Any Throwable while building or sending is logged through me.a_2.i and turns into a
            // false result instead of propagating.
            try {
                // Sending needs a non-null configuration whose action list contains the action,
                // plus a non-empty URL. For example, an action list of [1, 3] with action 2 skips
                // everything and returns false.
                if (eventConfiguration != null && eventConfiguration.actionsList.contains(action)) {
                    val url = eventConfiguration.url
                    if (url != null && url.length != 0) {
                        if (error == null) {
                            me.a_2.d(r_2(action, 8))
                        } else {
                            me.a_2.d(j1_2(action, error, 1))
                        }
                        val eventBuilder = SDKEvent.newBuilder().setAction(action).setBillable(billable)
                            .setContext(eventConfiguration.context)
                            .setStartTime(com.facebook.appevents.cloudbridge.a_2.z(inMicros))
                            .setFinishTime(com.facebook.appevents.cloudbridge.a_2.z(outMicros))
                        // Optional fields are set only when present, and an empty network string
                        // counts as absent.
                        if (adType != null) {
                            eventBuilder.setAdType(l_2.D(adType.name))
                        }
                        if (network != null && network.length != 0) {
                            eventBuilder.setNetwork(l_2.D(network))
                        }
                        if (price != null) {
                            eventBuilder.setPrice(price)
                        }
                        if (customParams != null) {
                            eventBuilder.setCustomParams(customParams)
                        }
                        // The error carries its own code and description, and a nested reason is
                        // attached only when error.d is not null.
                        if (error != null) {
                            val errorBuilder = io.bidmachine.protobuf.sdk.Error.newBuilder()
                            val errorData = io.bidmachine.protobuf.sdk.Error.Data.newBuilder()
                                .setCode(error.a).setDescription(error.b).build()
                            val errorWithData = errorBuilder.setError(errorData)
                            val reason = error.d
                            if (reason != null) {
                                val reasonData = io.bidmachine.protobuf.sdk.Error.Data.newBuilder()
                                    .setCode(reason.a).setDescription(reason.b).build()
                                errorWithData.setReason(reasonData)
                            }
                            eventBuilder.setError(errorWithData)
                        }
                        // True is returned as soon as request() returns; no response is inspected
                        // here.
                        ApiRequest.Builder<Any?, Any?>().url(url).setMethod(NetworkRequest.Method.Post)
                            .setDataBinder(ApiRequest.ApiEventDataBinder()).setRequestData(eventBuilder.build())
                            .request()
                        return true
                    }
                }
            } catch (e: Throwable) {
                me.a_2.i(e)
            }
            return false
        }
    }

    /**
     * Kind 16 only calls a() on its n_2. Every other kind treats o as h_2: a verified click is
     * reported with result.b only when result.a is true, and f_2.e runs in both cases.
     */
    override fun A(o: Any?) {
        when (kind) {
            16 -> {
                (payload as n_2).a()
                return
            }
            else -> {
                val result = o as h_2
                val nativeAd = payload as f_2
                if (result.a) {
                    nativeAd.adProcessCallback.processClickVerified(result.b, null)
                }
                f_2.e(nativeAd)
                return
            }
        }
    }

    /**
     * Same path as i, but with vi.a_2.q as the fallback passed to the mapper and the result sent
     * to J rather than I.
     */
    override fun B(o: Any?, error: e_2) {
        val callback = payload as mi.f_2
        val fallback = vi.a_2.q
        val mapped = io.bidmachine.ads.networks.adaptiverendering.a_2.a(error, fallback)
        (callback as af.f_2).J(mapped)
    }

    // Builds the pointer change set, tracking each pointer's last down state across calls.
    fun processPointerEvent(event: ad.i_2, view: AndroidComposeView): androidx.compose.ui.input.pointer.e_2 {
        // Only the map created for kind 3 fits here; it persists between calls and holds the last
        // data of each pointer that is down, keyed by l_2(id).
        val previous = payload as LinkedHashMap<Any?, Any?>
        val pointers = event.b as List<*>
        val size = pointers.size
        val changes: MutableMap<Any?, Any?> = LinkedHashMap(size)
        val count = pointers.size
        for (index in 0 until count) {
            val pointer = pointers[index] as androidx.compose.ui.input.pointer.o_2
            val id = pointer.a
            val previousData =
                previous[androidx.compose.ui.input.pointer.l_2(id)] as androidx.compose.ui.input.pointer.n_2?
            val previousTime: Long
            val previousPosition: Long
            val previousDown: Boolean
            // A pointer with no history uses its current time and position as the previous values
            // and counts as previously up. So a first event with pointer 5 at time 100 gives
            // previous time 100 and previous down false.
            if (previousData == null) {
                previousTime = pointer.b
                previousPosition = pointer.d
                previousDown = false
            } else {
                previousTime = previousData.a
                previousDown = previousData.c
                // Stored positions are kept raw (pointer.c) and converted through view.t only when
                // read back, while first-seen pointers use pointer.d directly.
                previousPosition = view.t(previousData.b)
            }
            val pointerId = pointer.a
            changes[androidx.compose.ui.input.pointer.l_2(pointerId)] = m_2(
                pointerId, pointer.b, pointer.d, pointer.e, previousTime, previousPosition, previousDown,
                pointer.f, pointer.h, pointer.i
            )
            val down = pointer.e
            // Only pointers that are down are remembered; a pointer that lifts is removed, so if
            // pointer 5 is down at time 100 and up at time 116, the second call sees previous time
            // 100 and down true, then forgets the id.
            if (down) {
                previous[androidx.compose.ui.input.pointer.l_2(id)] =
                    androidx.compose.ui.input.pointer.n_2(pointer.b, pointer.c, down)
            } else {
                previous.remove(androidx.compose.ui.input.pointer.l_2(id))
            }
        }
        // changes keeps the input order of pointers, and the source event is kept with them.
        val result = androidx.compose.ui.input.pointer.e_2()
        result.b = changes
        result.c = event
        return result
    }

    /**
     * Broken-creative details are turned into a parameter map and handed to the AdProcessCallback
     * held by the adapter.
     */
    override fun D(o: Any?, brokenCreativeEvent: di.m_2) {
        val callback = payload as mi.f_2
        val params: HashMap<*, *> = io.bidmachine.ads.networks.adaptiverendering.a_2.b(brokenCreativeEvent)
        ((callback as af.f_2).b as AdProcessCallback).onBrokenCreativeEvent(params)
    }

    override fun a() {}

    /**
     * b and d forward to the two methods of the controller's c field, a() for d and b() for b.
     */
    override fun b() {
        (payload as bi.m_2).c.b()
    }

    override fun c(drawable: Drawable?) {}

    override fun d() {
        (payload as bi.m_2).c.a()
    }

    override fun e() {}

    /**
     * Runs the callback at once, on the calling thread.
     */
    override fun f(placeholder: ei.a_2?, callback: Function0<Unit>) {
        callback.invoke()
    }

    /**
     * When the closing menu is a b0_2, its root is told to close first; the presenter's callback,
     * if set, is then told as well.
     */
    override fun g(menu: j.j_2?, allMenusAreClosing: Boolean) {
        if (menu is b0_2) {
            menu.z.k().c(false)
        }
        val callback = (payload as androidx.appcompat.widget.n_2).e
        if (callback != null) {
            callback.g(menu, allMenusAreClosing)
        }
    }

    override fun h(o: Any?) {}

    override fun i(o: Any?, error: e_2) {
        val callback = payload as mi.f_2
        val fallback = vi.a_2.p
        val mapped = io.bidmachine.ads.networks.adaptiverendering.a_2.a(error, fallback)
        (callback as af.f_2).I(mapped)
    }

    override fun j(o: Any?) {}

    override fun k(o: Any?) {}

    override fun l(placeholder: ei.a_2?, callback: Function0<Unit>) {
        callback.invoke()
    }

    /**
     * Returns false for the presenter's own menu c. Any other menu must be a b0_2 with a non-null
     * A, or this line throws; the result then comes from the presenter's callback, or false when
     * none is set.
     */
    override fun m(menu: j.j_2?): Boolean {
        val presenter = payload as androidx.appcompat.widget.n_2
        if (menu === presenter.c) {
            return false
        }
        (menu as b0_2).A!!
        val callback = presenter.e
        if (callback != null) {
            return callback.m(menu)
        }
        return false
    }

    /**
     * Drops only the messages tagged with this menu, which are the delayed tasks t posts.
     */
    override fun n(menu: j.j_2?, item: MenuItem?) {
        (payload as d_2).f.removeCallbacksAndMessages(menu)
    }

    /**
     * Logs through u_2.g and then hands a k_2 task of kind 2 with the controller, placeholder and
     * callback to g.a; the callback is not run directly here, unlike f and l.
     */
    override fun o(placeholder: ei.a_2?, callback: Function0<Unit>) {
        val controller = payload as bi.m_2
        io.bidmachine.rendering.internal.u_2.g(controller.a, "notifyPlaceholderClosed", false)
        g.a(k_2(2, controller, placeholder, callback))
    }

    override fun onAdExpired(o: Any?) {
        val callback = payload as mi.f_2
        (callback as af.f_2).H()
    }

    override fun onAdLoaded(o: Any?) {
        val adView = o as io.bidmachine.rendering.ad.view.i_2
        val callback = payload as mi.f_2
        (callback as y0).b0(adView)
    }

    override fun onProductDetailsResponse(result: BillingResult, details: QueryProductDetailsResult) {
        MRGSLog.d("MRGSPurchaseTracker[GoogleBilling]#queryProducts: " + result + ", details: " + details)
        // The continuation is resumed only while active, so a cancelled caller is never resumed;
        // the product list is passed on as it is.
        val continuation = payload as kotlinx.coroutines.k_2<Any?>
        if (continuation.isActive) {
            continuation.resumeWith(Result.success(details.productDetailsList))
        }
    }

    /**
     * Does exactly what o does.
     */
    override fun p(placeholder: ei.a_2?, callback: Function0<Unit>) {
        val controller = payload as bi.m_2
        io.bidmachine.rendering.internal.u_2.g(controller.a, "notifyPlaceholderClosed", false)
        g.a(k_2(2, controller, placeholder, callback))
    }

    /**
     * Whatever the stored function returns becomes the replacement data for the corrupted store.
     */
    override fun q(e: CorruptionException?): Any? {
        return (payload as Function1<CorruptionException?, Any?>).invoke(e)
    }

    override fun r(privacySheetParams: j0_2) {}

    /**
     * A present error is wrapped with code 108 and its own a value; a null error is passed on as
     * null.
     */
    override fun s(o: Any?, actionEvent: ui.a_2, error: e_2?) {
        val callback = payload as mi.f_2
        val mapped: vi.a_2?
        if (error != null) {
            mapped = vi.a_2(108, error.a)
        } else {
            mapped = null
        }
        val adapter = callback as af.f_2
        (adapter.b as AdProcessCallback).onNetworkViewabilityEvent(actionEvent, mapped)
    }

    // Schedules the follow-up for the hovered menu 200 ms from now, tagged with the menu.
    override fun t(menu: j.j_2?, item: j.l_2?) {
        val popup = payload as d_2
        val handler: Handler = popup.f
        // A null token clears every pending callback and message on this handler, not only those
        // for one menu.
        handler.removeCallbacksAndMessages(null)
        val showing = popup.h
        val size = showing.size
        var index = 0
        // Linear search of the showing list for the entry whose menu is this one; when it is not
        // found, the method returns without posting anything.
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === (showing[index] as j.c_2).b) {
                break
            }
            index++
        }
        if (index == -1) {
            return
        }
        // The entry after the match, or null when the match is last. With showing [A, B, C], menu
        // B gives C and menu C gives null.
        index++
        val next: j.c_2? = if (index < showing.size) showing[index] as j.c_2 else null
        // The menu is the message token, so n can cancel this task before it runs 200 ms of uptime
        // later.
        handler.postAtTime(d1_2(1, this, next, item, menu, false), menu, SystemClock.uptimeMillis() + 200L)
    }

    override fun toString(): String {
        when (kind) {
            // Kind 25 prints the stored mapping, or "null" when the JSON had no such object; other
            // kinds use the default.
            25 -> return "WeldeDorConfig{mediationMapping=" + (payload as JSONObject?) + "}"
            else -> return super.toString()
        }
    }

    override fun u(component: SystemComponent?, clickEvents: di.o_2?) {}

    /**
     * Click details are forwarded unchanged to the adapter's AdProcessCallback.
     */
    override fun v(o: Any?, component: SystemComponent?, clickEvents: di.o_2?) {
        val callback = payload as mi.f_2
        ((callback as af.f_2).b as AdProcessCallback).processClicked(component, clickEvents)
    }

    /**
     * IAB error code 6 reaches the same H call that onAdExpired makes; any other code is converted
     * by com.facebook.appevents.f_2.E and passed to I.
     */
    fun onVastError(vastRequest: se.f_2, iabError: pe.a_2) {
        val callback = payload as mi.h_2
        if (iabError.a == 6) {
            (callback as af.f_2).H()
            return
        }
        val error = com.facebook.appevents.f_2.E(iabError)
        (callback as af.f_2).I(error)
    }

    override fun x(o: Any?) {}

    /**
     * payload must be a Class. Gson's UnsafeAllocator makes the instance without running a
     * constructor, and any failure is rethrown as a RuntimeException naming the type.
     */
    override fun construct(): Any? {
        val rawType = payload as Class<*>
        try {
            return UnsafeAllocator.INSTANCE.newInstance(rawType)
        } catch (e: Exception) {
            throw RuntimeException(
                "Unable to create instance of " + rawType
                        + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.",
                e
            )
        }
    }

    /**
     * A context is resolved from the view through me.i_2.c and passed with the params to
     * com.facebook.appevents.d_2.A.
     */
    override fun z(o: Any?, privacySheetParams: j0_2) {
        val view: View = o as io.bidmachine.rendering.ad.view.i_2
        val dialogRef: WeakReference<*>? = io.bidmachine.rendering.view.b_2.c
        val context: Context = me.i_2.c(view.context, view)
        com.facebook.appevents.d_2.A(context, privacySheetParams)
    }

    /**
     * Logs "notifyBrokenCreativeEvent" and then gives g.a an a4.a_2 task of kind 10 holding the
     * controller and the event.
     */
    override fun a(brokenCreativeEvent: di.m_2) {
        val controller = payload as bi.m_2
        io.bidmachine.rendering.internal.u_2.g(controller.a, "notifyBrokenCreativeEvent", false)
        g.a(a4.a_2(10, controller, brokenCreativeEvent))
    }

    override fun e(drawable: Drawable?) {}

    /**
     * A non-null drawable is converted by the painter's j before wrapping, while null stays null;
     * either way the painter gets a new e_2 through k.
     */
    override fun d(drawable: Drawable?) {
        val painter = payload as coil.compose.l_2
        painter.k(coil.compose.e_2(if (drawable != null) painter.j(drawable) else null))
    }
}
