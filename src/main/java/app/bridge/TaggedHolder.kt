/*
 * Routes callbacks from many unrelated interfaces (ad rendering listeners, native media tasks,
 * uploads, ad id lookup, profile install results, consent and deferred deep link responses) to one
 * delegate object. The constructor fixes an integer kind and stores the delegate in payload. Each
 * interface method casts payload to the type it expects and forwards to it, so a holder must only
 * be handed to the callers that match its kind. Many listener methods read a second TaggedHolder
 * from the payload's n field and branch on that holder's kind: 18 goes to render callbacks, and
 * any other kind treats its payload as j_2 and logs under "MraidInterstitial". The state flow
 * methods keep one rule set for replacing the stored a0_2 value under concurrent writers.
 */
package app.bridge

import adbridge.MraidAdCallback
import adrender.RenderCallback
import android.content.ClipData
import android.content.Context
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.ContentInfo
import android.view.ViewGroup
import android.webkit.WebView

import androidx.appcompat.widget.g1_2
import androidx.appcompat.widget.x0_2
import androidx.compose.animation.core.k_2
import androidx.compose.animation.core.r_2
import androidx.datastore.core.a0_2
import androidx.datastore.core.b0_2
import androidx.datastore.core.s_2
import androidx.datastore.core.u_2
import androidx.profileinstaller.ProfileInstallReceiver

import callbacks.ResultListener

import com.facebook.FacebookSdk
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.internal.ads.m60
import com.google.android.gms.internal.measurement.x3_2
import com.weldedor.android.xmediator.core.internal.dx0
import com.weldedor.android.xmediator.core.internal.wu0

import coppadata.CoppaResult
import coppaui.CoppaController

import expanded.CloseableContainer

import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSMap
import games.my.mrgs.MRGService
import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.internal.api.w_2

import iabcore.IabError

import inject.CachedProvider

import io.bidmachine.AdProcessCallback
import io.bidmachine.iab.CacheControl
import io.bidmachine.iab.mraid.MraidViewState
import io.bidmachine.iab.mraid.MraidWebView
import io.bidmachine.iab.mraid.h_2
import io.bidmachine.iab.mraid.j_2
import io.bidmachine.iab.mraid.n_2
import io.bidmachine.iab.mraid.o_2
import io.bidmachine.iab.mraid.q_2
import io.bidmachine.iab.mraid.v
import io.bidmachine.nativead.view.MediaView
import io.bidmachine.nativead.view.NativeState
import io.bidmachine.rendering.model.engagedclick.EngagedClickAction
import io.bidmachine.util.p_2

import java.io.IOException
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException

import kotlin.collections.r0_2

import kotlinx.coroutines.flow.l_2
import kotlinx.coroutines.flow.z0_2

import measurement.MeasurementFlags
import measurement.MeasurementRuntime
import measurement.MeasurementUtils
import measurement.ResponseListener
import measurement.UploadListener
import measurement.UploadService

import mraidevents.BrowserCallback

import navigation.Navigator

import net.Requests

import org.json.JSONException
import org.json.JSONObject

import playcore.ContextModule

import app.animation.PrivacySheetParams
import privacy.PrivacySource

import profiles.InstallResultListener

import rendering.DialogContexts
import rendering.RenderLog

import tasks.TaggedCallback

import vast.VastRequest

import viewutil.Views

/**
 * Most methods cast payload without checking kind first; only onClose, onShowFailed, toString and
 * the kind-only constructor branch on kind. A mismatched pairing shows up as a ClassCastException
 * at the first callback, not at construction.
 */
open class TaggedHolder : AdIdProvider, ResultListener, x0_2, k_2, androidx.core.view.f_2, InstallResultListener, g1_2,
    io.bidmachine.iab.mraid.f_2, io.bidmachine.nativead.tasks.b_2, UploadListener, ResponseListener {
    /**
     * Set once by whichever constructor runs and never changed afterwards; onClose, onShowFailed
     * and toString read it on this holder, and the listener methods read it on the holder found in
     * the payload's n field.
     */
    @JvmField
    val kind: Int

    /**
     * Public and mutable through JvmField. It is null only after the (kind, z) constructor, and
     * only getId and hasId tolerate a null value.
     */
    @JvmField
    var payload: Any? = null

    /**
     * Leaves payload null; getInstance builds the shared holder this way with kind 0.
     */
    constructor(kind: Int, z: Boolean) {
        this.kind = kind
    }

    /**
     * Stores any payload under any kind, so the caller is responsible for matching the payload
     * type to the callbacks that will cast it.
     */
    constructor(payload: Any?, kind: Int) {
        this.kind = kind
        this.payload = payload
    }

    /**
     * Kind 11: contextModule feeds both the integrity module and g, whose result is wrapped in a
     * CachedProvider; that provider goes into a TaggedAction tagged 12, and the payload is a
     * CachedProvider around that action.
     */
    constructor(context: Context) {
        kind = 11
        val contextModule = ContextModule(context)
        val bindingProvider = CachedProvider.of(com.google.android.play.core.integrity.k_2.b)
        val integrityModule = com.google.android.play.core.integrity.b_2(contextModule)
        val managerProvider = CachedProvider.of(
            com.google.android.play.core.integrity.g(contextModule, bindingProvider, integrityModule)
        )
        payload = CachedProvider.of(TaggedAction(managerProvider, 12))
    }

    constructor(source: PrivacySource) {
        kind = 12
        payload = source
    }

    /**
     * Kind 8 keeps the value r0_2.r returns for request.a, not the request object itself.
     */
    constructor(request: coil.request.l_2) {
        kind = 8
        payload = r0_2.r(request.a)
    }

    /**
     * Kind 18 is the value the listener methods test for. In those branches the same payload is
     * cast to RenderCallback in some methods and to MraidAdCallback in others, so an object stored
     * here has to satisfy every cast that can reach it.
     */
    constructor(callback: RenderCallback) {
        kind = 18
        payload = callback
    }

    constructor(config: io.bidmachine.rendering.internal.meanbackground.c_2) {
        kind = 23
        payload = config
    }

    /**
     * Kind 5 backs F, getSource, i, j and the ContentInfoCompat form of toString.
     */
    constructor(info: ContentInfo) {
        kind = 5
        payload = info
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 9 holds a SharedPreferences opened with mode 0, kind 16 holds a Kotlin Lazy, and
        // every other kind holds the result of l_2.c started at b0_2.b.
        when (kind) {
            9 -> {
                val sharedPreferences = FacebookSdk.getApplicationContext()
                    .getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", 0)
                payload = sharedPreferences
            }

            16 -> {
                // sendEvents reads this through (payload as Lazy<*>).value, so it needs a holder
                // built with kind 16.
                payload = lazy(dx0(9))
            }

            else -> {
                // currentState and updateState cast this to z0_2; updateState treats the starting
                // value b0_2.b as replaceable by any new state.
                payload = l_2.c(b0_2.b)
            }
        }
    }

    companion object {
        @JvmField
        var instance: TaggedHolder? = null

        @JvmStatic
        fun getInstance(): TaggedHolder {
            val current = instance
            if (current == null) {
                synchronized(TaggedHolder::class.java) {
                    var created = instance
                    if (created == null) {
                        created = TaggedHolder(0, false)
                        instance = created
                    }
                    return created
                }
            }
            return current
        }
    }

    private fun handleMraidView(mraidView: v) {
    }

    /**
     * Nothing happens, not even the loading indicator, until the payload's n holder is set. Kind
     * 18 reports the click and launches Navigator.calendarLauncher with the URL converted by p_2.R
     * and a TaggedCallback tagged 16; other kinds pass the URL and the payload to listener.q.
     */
    override fun A(adView: h_2, url: String?) {
        val mraidView = payload as v
        if (mraidView.n == null) {
            return
        }
        // The loading indicator and the click report both come before the kind branch, so both
        // paths show them.
        mraidView.setLoadingVisible(true)
        val advLogger = mraidView.o
        if (advLogger != null) {
            advLogger.onAdClicked()
        }
        val taggedHolder = mraidView.n
        when (taggedHolder.kind) {
            18 -> {
                (taggedHolder.payload as RenderCallback).onAdClicked()
                val context = mraidView.context
                val callback = TaggedCallback(mraidView, 16)
                val defaultCallback = Navigator.defaultCallback
                val launcher = Navigator.calendarLauncher
                launcher.launch(context, p_2.R(url), callback)
            }

            else -> {
                n_2.a("MraidInterstitial", "ViewListener - onCalendarEvent (%s)", url)
                val interstitial = taggedHolder.payload as j_2
                val listener = interstitial.f
                if (listener != null) {
                    listener.q(interstitial, url, mraidView)
                }
            }
        }
    }

    /**
     * When the video fails to load, the media view falls back to NativeState.Image and its s flag
     * is cleared.
     */
    override fun B(task: io.bidmachine.nativead.tasks.c_2) {
        RenderLog.log("MediaView video is not loaded")
        val mediaView = payload as MediaView
        val field = MediaView.C
        mediaView.l(NativeState.Image)
        mediaView.s = false
    }

    /**
     * The video file URI and VAST request are stored on the native media data, each only when
     * getNativeMediaData returns non-null, before mediaView.g() runs.
     */
    override fun C(task: io.bidmachine.nativead.tasks.c_2, videoFileUri: Uri, vastRequest: VastRequest) {
        RenderLog.log("MediaView video is loaded")
        val mediaView = payload as MediaView
        val nativeMediaData = mediaView.getNativeMediaData()
        if (nativeMediaData != null) {
            (nativeMediaData as io.bidmachine.nativead.f_2).n = videoFileUri
        }
        val nativeMediaData2 = mediaView.getNativeMediaData()
        if (nativeMediaData2 != null) {
            (nativeMediaData2 as io.bidmachine.nativead.f_2).o = vastRequest
        }
        mediaView.g()
    }

    /**
     * Passes every argument, nulls included, unchanged to the UploadService payload.
     */
    override fun onUploadResult(url: String?, status: Int, error: Throwable?, body: ByteArray?, headers: Map<*, *>?) {
        (payload as UploadService).handleUploadResult(url, status, error, body, headers)
    }

    override fun E(adView: h_2) {
    }

    override fun F(): Int {
        return (payload as ContentInfo).getFlags()
    }

    /**
     * The error reaches the payload's logger even when no n holder is attached; the holder
     * dispatch happens only after that. Kind 18 calls onExpired without the error, while other
     * kinds pass it to listener.l.
     */
    override fun G(adView: h_2, iabError: IabError?) {
        val mraidView = payload as v
        val advLogger = mraidView.o
        if (advLogger != null) {
            advLogger.i(iabError)
        }
        val taggedHolder = mraidView.n
        if (taggedHolder == null) {
            return
        }
        when (taggedHolder.kind) {
            18 -> {
                (taggedHolder.payload as MraidAdCallback).onExpired()
            }

            else -> {
                n_2.a("MraidInterstitial", "ViewListener - onExpired (%s)", iabError)
                val interstitial = taggedHolder.payload as j_2
                val listener = interstitial.f
                if (listener != null) {
                    listener.l(interstitial, iabError)
                }
            }
        }
    }

    /**
     * On load failure, kind 18 converts the IabError through f_2.E for onLoadFailed. Other kinds
     * call j_2.b, set g to false and i to true, and only then notify listener.n; onShowFailed
     * applies the same reset.
     */
    override fun H(adView: h_2, iabError: IabError?) {
        val mraidView = payload as v
        val advLogger = mraidView.o
        if (advLogger != null) {
            advLogger.i(iabError)
        }
        val taggedHolder = mraidView.n
        if (taggedHolder == null) {
            return
        }
        when (taggedHolder.kind) {
            18 -> {
                val callback = taggedHolder.payload as MraidAdCallback
                val error = com.facebook.appevents.f_2.E(iabError)
                callback.onLoadFailed(error)
            }

            else -> {
                n_2.a("MraidInterstitial", "ViewListener - onLoadFailed (%s)", iabError)
                val interstitial = taggedHolder.payload as j_2
                j_2.b(interstitial)
                interstitial.g = false
                interstitial.i = true
                val listener = interstitial.f
                if (listener != null) {
                    listener.n(interstitial, iabError)
                }
            }
        }
    }

    /**
     * Reads the flow's current value without a lock, so a concurrent updateState may replace it
     * right after this returns.
     */
    fun currentState(): a0_2 {
        val stateFlow = payload as z0_2<*>
        return stateFlow.value as a0_2
    }

    /**
     * Assembles the request from appId, gdprHash and an events list, hashes it with the project
     * secret and hands the result of the request chain to the callback. Any exception along the
     * way is logged and reported as callback(false).
     */
    fun sendEvents(projectId: String, projectSecret: String, gdprHash: String, events: ArrayList<*>, callback: wu0) {
        try {
            val mRGService = MRGService.getInstance() as MRGServiceImpl
            // The endpoint is the MRGService base value from b.c() with "pub/gdprMetric.php"
            // appended.
            val url = mRGService.b.c() + "pub/gdprMetric.php"
            val hashMap = MRGSMap()
            hashMap.put("appId", projectId)
            hashMap.put("gdprHash", gdprHash)
            val arrayList = ArrayList<Any?>()
            val size = events.size
            var index = 0
            while (index < size) {
                val event = events.get(index) as games.my.mrgs.age.gate.internal.j_2
                index++
                val mRGSMap = MRGSMap()
                mRGSMap.put("eventId", event.b)
                mRGSMap.put("eventNumber", event.c)
                val num = event.d
                if (num != null) {
                    mRGSMap.put("errorCode", num.toInt())
                }
                val str3 = event.e
                if (str3 != null) {
                    mRGSMap.put("errorText", str3)
                }
                arrayList.add(mRGSMap)
            }
            hashMap.put("events", arrayList)
            // The hash covers the serialized map followed by "&" and the project secret. "hash" is
            // added to the JSON after it is computed, so the secret itself is never sent and the
            // hash does not cover its own key.
            val str2 = com.facebook.appevents.cloudbridge.a_2.n(hashMap, null)
            val str5 = com.facebook.appevents.cloudbridge.a_2.y(str2 + "&" + projectSecret)
            val jSONObject = JSONObject(hashMap)
            jSONObject.put("hash", str5)
            val request = Requests.build(games.my.mrgs.age.gate.internal.f_2(url, jSONObject, 0))
            // Needs a kind-16 holder, whose Lazy payload is resolved here on first use.
            val api = (payload as Lazy<*>).value as w_2
            callback.invoke(com.google.android.play.core.integrity.g(13, api, request).I().a())
        } catch (e: Exception) {
            Log.e("MRGSAgeGate", "Could not send event, cause: ", e)
            callback.invoke(false)
        }
    }

    /**
     * Branches on this holder's own kind. Kind 18 does nothing. Other kinds set flag c and call
     * j_2.b on every close, but the h latch lets listener.m and the optional d() run only on the
     * first close of a given interstitial.
     */
    fun onClose(mraidView: v?) {
        when (kind) {
            18 -> {
                return
            }

            else -> {
                n_2.a("MraidInterstitial", "ViewListener - onClose")
                val interstitial = payload as j_2
                interstitial.c.set(true)
                j_2.b(interstitial)
                if (!interstitial.h) {
                    interstitial.h = true
                    val listener = interstitial.f
                    if (listener != null) {
                        listener.m(interstitial)
                    }
                    if (interstitial.j) {
                        interstitial.d()
                    }
                }
            }
        }
    }

    /**
     * Kind 18 converts the error for MraidAdCallback.onShowFailed. Other kinds apply the same
     * reset as H (b, g false, i true) and then hand the error to the interstitial's own c method
     * instead of calling the listener here.
     */
    fun onShowFailed(mraidView: v?, iabError: IabError?) {
        when (kind) {
            18 -> {
                val callback = payload as MraidAdCallback
                val error = com.facebook.appevents.f_2.E(iabError)
                callback.onShowFailed(error)
            }

            else -> {
                n_2.a("MraidInterstitial", "ViewListener - onShowFailed (%s)", iabError)
                val interstitial = payload as j_2
                j_2.b(interstitial)
                interstitial.g = false
                interstitial.i = true
                interstitial.c(iabError)
            }
        }
    }

    /**
     * Counts replies per non-empty "udid" in the client's g map, locking on the map itself.
     * Example: two replies carrying the same id leave that id's count at 2. m60.a runs after every
     * reply, including replies without an id.
     */
    fun onReply(call: ServiceCall, response: Message) {
        val string = response.getData().getString("udid", null)
        if (string != null && string.length != 0) {
            val client = payload as m60
            @Suppress("UNCHECKED_CAST")
            val counts = client.g as LinkedHashMap<Any?, Any?>
            synchronized(counts) {
                val count = counts.get(string) as Int?
                counts.put(string, if (count != null) count + 1 else 1)
            }
        }
        m60.a(payload as m60)
    }

    fun updateState(newState: a0_2) {
        @Suppress("UNCHECKED_CAST")
        val mutableStateFlow = payload as z0_2<Any?>
        // Compare-and-set loop: if another thread changes the value between the read and
        // j(current, updated), j fails and the rule is applied again to the fresher value, so no
        // concurrent update is lost.
        do {
            val current = mutableStateFlow.value
            val currentState = current as a0_2
            // Uninitialized or failed reads are replaced, data only by a newer version, a final state is kept
            val updated: a0_2 = if (currentState is u_2 || currentState == b0_2.b) {
                newState
            } else if (currentState is androidx.datastore.core.d_2) {
                // Example: with the stored version a = 3, a new state with a = 2 is dropped and
                // one with a = 4 replaces it; equal versions keep the stored state.
                if (newState.a > currentState.a) newState else currentState
            } else if (currentState is s_2) {
                currentState
            } else {
                // Any a0_2 type outside these branches ends the loop with
                // NoWhenBranchMatchedException.
                throw NoWhenBranchMatchedException()
            }
        } while (!mutableStateFlow.j(current, updated))
    }

    override fun a(adView: h_2) {
    }

    /**
     * Forwards the q_2 state to the payload's i method.
     */
    override fun b(adView: h_2, state: q_2?) {
        val mraidView = payload as v
        mraidView.i(state)
    }

    /**
     * Returns quietly when no n holder is attached. Kind 18 prefers the context from mraidView.q()
     * and falls back to the payload's own context, resolves a dialog context from it and passes
     * that with the params to d_2.A. Other kinds log the params and forward them to listener.j;
     * null params are logged as the text "null".
     */
    override fun c(adView: h_2, privacySheetParams: PrivacySheetParams?) {
        val mraidView = payload as v
        val taggedHolder = mraidView.n
        if (taggedHolder == null) {
            return
        }
        when (taggedHolder.kind) {
            18 -> {
                val activityRef = io.bidmachine.rendering.view.b_2.c
                val context = mraidView.q()
                val dialogContext = DialogContexts.findDialogContext(
                    if (context == null) mraidView.context else context,
                    mraidView
                )
                com.facebook.appevents.d_2.A(dialogContext, privacySheetParams)
            }

            else -> {
                n_2.a(
                    "MraidInterstitial",
                    "ViewListener - onOpenPrivacySheet (%s)",
                    privacySheetParams.toString()
                )
                val interstitial = taggedHolder.payload as j_2
                val listener = interstitial.f
                if (listener != null) {
                    listener.j(interstitial, privacySheetParams)
                }
            }
        }
    }

    override fun d(adView: h_2) {
    }

    @Throws(
        Settings.SettingNotFoundException::class,
        GooglePlayServicesNotAvailableException::class,
        GooglePlayServicesRepairableException::class,
        IOException::class,
        InterruptedException::class,
        ExecutionException::class,
        TimeoutException::class
    )
    /**
     * Delegates to the payload provider; any of the declared exceptions it raises reaches the
     * caller unchanged.
     */
    override fun requestAdIdInfo(context: Context): AdIdInfo {
        val provider = payload as AdIdProvider
        return provider.requestAdIdInfo(context)
    }

    /**
     * Maps the profile installer code to its name. Code 9 and unknown codes get an empty name.
     * Example: code 2 logs "RESULT_ALREADY_INSTALLED" at debug level.
     */
    override fun onResult(code: Int, data: Any?) {
        val resultName: String
        when (code) {
            1 -> {
                resultName = "RESULT_INSTALL_SUCCESS"
            }

            2 -> {
                resultName = "RESULT_ALREADY_INSTALLED"
            }

            3 -> {
                resultName = "RESULT_UNSUPPORTED_ART_VERSION"
            }

            4 -> {
                resultName = "RESULT_NOT_WRITABLE"
            }

            5 -> {
                resultName = "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            }

            6 -> {
                resultName = "RESULT_BASELINE_PROFILE_NOT_FOUND"
            }

            7 -> {
                resultName = "RESULT_IO_EXCEPTION"
            }

            8 -> {
                resultName = "RESULT_PARSE_EXCEPTION"
            }

            10 -> {
                resultName = "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            }

            11 -> {
                resultName = "RESULT_DELETE_SKIP_FILE_SUCCESS"
            }

            else -> {
                resultName = ""
            }
        }
        // Codes 6, 7 and 8 are logged as errors with data as the throwable, so for those codes
        // data must be a Throwable or null.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", resultName)
        } else {
            Log.e("ProfileInstaller", resultName, data as Throwable?)
        }
        (payload as ProfileInstallReceiver).setResultCode(code)
    }

    /**
     * The logger's K() runs before the holder check. Kind 18 reports processShown through the
     * callback's processCallback; other kinds set the interstitial's b flag and notify listener.h.
     */
    override fun g(adView: h_2) {
        val mraidView = payload as v
        val advLogger = mraidView.o
        if (advLogger != null) {
            advLogger.K()
        }
        val taggedHolder = mraidView.n
        if (taggedHolder == null) {
            return
        }
        when (taggedHolder.kind) {
            18 -> {
                val callback = taggedHolder.payload as MraidAdCallback
                (callback.processCallback as AdProcessCallback).processShown()
            }

            else -> {
                n_2.a("MraidInterstitial", "ViewListener - onShown")
                val interstitial = taggedHolder.payload as j_2
                interstitial.b.set(true)
                val listener = interstitial.f
                if (listener != null) {
                    listener.h(interstitial)
                }
            }
        }
    }

    /**
     * The index is ignored; every index returns the same payload cast to r_2.
     */
    override fun get(index: Int): r_2 {
        return payload as r_2
    }

    /**
     * A null payload yields null instead of throwing.
     */
    override fun getId(): String? {
        val provider = payload as AdIdProvider?
        if (provider == null) {
            return null
        }
        return provider.getId()
    }

    override fun getSource(): Int {
        return (payload as ContentInfo).getSource()
    }

    override fun h(adView: h_2) {
        val mraidView = payload as v
        mraidView.m()
    }

    /**
     * Reports false both for a null payload and when the provider says it has no id.
     */
    override fun hasId(): Boolean {
        val provider = payload as AdIdProvider?
        if (provider != null && provider.hasId()) {
            return true
        }
        return false
    }

    override fun i(): ContentInfo {
        return payload as ContentInfo
    }

    override fun j(): ClipData? {
        return (payload as ContentInfo).getClip()
    }

    /**
     * Follows the same path as A, except kind 18 opens Navigator.linkLauncher with a TaggedAction
     * tagged 19, and other kinds forward the URL to listener.e.
     */
    override fun k(adView: h_2, url: String?) {
        val mraidView = payload as v
        if (mraidView.n == null) {
            return
        }
        mraidView.setLoadingVisible(true)
        val advLogger = mraidView.o
        if (advLogger != null) {
            advLogger.onAdClicked()
        }
        val taggedHolder = mraidView.n
        when (taggedHolder.kind) {
            18 -> {
                (taggedHolder.payload as RenderCallback).onAdClicked()
                val context = mraidView.context
                val action = TaggedAction(mraidView, 19)
                val defaultCallback = Navigator.defaultCallback
                val launcher = Navigator.linkLauncher
                launcher.launch(context, p_2.R(url), action)
            }

            else -> {
                n_2.a("MraidInterstitial", "ViewListener - onCalendarEvent (%s)", url)
                val interstitial = taggedHolder.payload as j_2
                val listener = interstitial.f
                if (listener != null) {
                    listener.e(interstitial, url, mraidView)
                }
            }
        }
    }

    /**
     * Ignored entirely while the payload's t flag is set. D latches to true on the first true z
     * and is never cleared here, and k(z) runs for both true and false.
     */
    override fun l(adView: h_2, z: Boolean) {
        val mraidView = payload as v
        if (mraidView.t) {
            return
        }
        if (z && !mraidView.D) {
            mraidView.D = true
        }
        mraidView.k(z)
    }

    override fun m(i: Int) {
    }

    /**
     * Unlike A and k, no click is reported here. Kind 18 opens the URL through
     * Navigator.openBrowser with a BrowserCallback built from the holder's RenderCallback and the
     * payload; other kinds call listener.b. The point argument is not used.
     */
    override fun n(adView: h_2, url: String?, point: Point?) {
        val mraidView = payload as v
        if (mraidView.n == null) {
            return
        }
        mraidView.setLoadingVisible(true)
        val taggedHolder = mraidView.n
        when (taggedHolder.kind) {
            18 -> {
                val context = mraidView.context
                Navigator.openBrowser(context, url, BrowserCallback(taggedHolder.payload as RenderCallback, mraidView))
            }

            else -> {
                n_2.a("MraidInterstitial", "ViewListener - onOpenBrowser (%s)", url)
                val interstitial = taggedHolder.payload as j_2
                val listener = interstitial.f
                if (listener != null) {
                    listener.b(interstitial, url, mraidView)
                }
            }
        }
    }

    override fun o(adView: h_2) {
    }

    /**
     * Records the value from a_2.P() as the controller's lastSuccess and hides progress when a
     * view is attached. The result itself is not read.
     */
    override fun onSuccess(result: Any?) {
        val response = result as CoppaResult?
        val controller = payload as CoppaController
        controller.lastSuccess = com.facebook.appevents.cloudbridge.a_2.P()
        val view = controller.view
        if (view != null) {
            view.hideProgress()
        }
    }

    override fun p(adView: h_2) {
        val mraidView = payload as v
        mraidView.o()
    }

    override fun onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Reuses the container in mraidView.j only when it exists and is attached to a parent.
     * Otherwise a new CloseableContainer is created under the root view that o_2.a finds, with the
     * payload as its close listener. If that root is not a ViewGroup, the method returns false
     * before touching the web view.
     */
    override fun r(adView: h_2, mraidWebView: MraidWebView?, state: q_2?, z: Boolean): Boolean {
        val mraidView = payload as v
        val expandedView = mraidView.j
        if (expandedView == null || expandedView.getParent() == null) {
            val context = mraidView.q()
            val rootView = o_2.a(if (context == null) mraidView.context else context, mraidView)
            if (rootView !is ViewGroup) {
                n_2.c("MraidView", "Can't add expanded view because can't find required parent")
                return false
            }
            mraidView.j = CloseableContainer(mraidView.context)
            mraidView.j.setCloseClickListener(mraidView)
            rootView.addView(mraidView.j)
        }
        // The web view is detached from its current parent first, because ViewGroup.addView throws
        // for a child that already has a parent.
        Views.removeFromParent(mraidWebView)
        mraidView.j.addView(mraidWebView)
        mraidView.j(mraidView.j, z)
        mraidView.i(state)
        return true
    }

    /**
     * Only non-18 kinds forward the video URL, to listener.s; kind 18 ignores it.
     */
    override fun s(adView: h_2, url: String?) {
        val mraidView = payload as v
        val taggedHolder = mraidView.n
        if (taggedHolder == null) {
            return
        }
        when (taggedHolder.kind) {
            18 -> {
            }

            else -> {
                n_2.a("MraidInterstitial", "ViewListener - onPlayVideo (%s)", url)
                val interstitial = taggedHolder.payload as j_2
                val listener = interstitial.f
                if (listener != null) {
                    listener.s(interstitial, url)
                }
            }
        }
    }

    /**
     * Progress is hidden first; the localized error from localization.a and localization.d is
     * shown only if controller.view is still non-null after hideProgress.
     */
    override fun onError(error: MRGSError?) {
        val controller = payload as CoppaController
        val view = controller.view
        if (view != null) {
            view.hideProgress()
            val view2 = controller.view
            if (view2 != null) {
                val localization = controller.config.localization
                view2.showError(localization.a, localization.d)
            }
        }
    }

    /**
     * Only kind 5 wraps its ContentInfo as "ContentInfoCompat{...}"; every other kind uses the
     * default Object text.
     */
    override fun toString(): String {
        when (kind) {
            5 -> {
                return "ContentInfoCompat{" + (payload as ContentInfo) + "}"
            }

            else -> {
                return super.toString()
            }
        }
    }

    /**
     * Handles the deferred deep link response. A status other than 200, 204 or 304, or any error,
     * ends in the same failure warning. Otherwise the body is parsed and either logged as a
     * campaign event or rejected.
     */
    override fun onRequestComplete(status: Int, error: Throwable?, body: ByteArray?) {
        val runtime = payload as MeasurementRuntime
        val analytics = runtime.eventLogger
        val config = runtime.config
        val logger = runtime.logger
        if (status != 200 && status != 204 && status != 304) {
            MeasurementRuntime.requireLogger(logger)
            logger.warning.logWithArgs(status, error, "Network Request for Deferred Deep Link failed. response, exception")
            return
        }
        if (error == null) {
            val prefs = runtime.prefs
            MeasurementRuntime.requireInitialized(prefs)
            // The fetched flag is set before the body is checked, so empty, blank or unparsable
            // responses also count as fetched.
            prefs.deepLinkFetched.set(true)
            if (body != null && body.size != 0) {
                // The bytes are decoded with the platform default charset, not a charset taken
                // from the response.
                val str = String(body, Charset.defaultCharset())
                try {
                    val jSONObject = JSONObject(str)
                    val optString = jSONObject.optString("deeplink", "")
                    if (TextUtils.isEmpty(optString)) {
                        MeasurementRuntime.requireLogger(logger)
                        logger.debug.log("Deferred Deep Link is empty.")
                        return
                    }
                    val optString2 = jSONObject.optString("gclid", "")
                    val optString3 = jSONObject.optString("gbraid", "")
                    val optString4 = jSONObject.optString("gad_source", "")
                    // A missing timestamp becomes 0.0, and that value is what saveDeepLink stores.
                    val optDouble = jSONObject.optDouble("timestamp", 0.0)
                    val bundle = Bundle()
                    val utils = runtime.utils
                    MeasurementRuntime.requireInitialized(utils)
                    // A link that fails validation is never saved. A _cmp event is still logged,
                    // but only when the DEEP_LINK_CAMPAIGN flag is on and the app id is supported,
                    // and then with addCampaignParams given false.
                    if (!utils.isValidDeepLink(optString)) {
                        MeasurementRuntime.requireLogger(logger)
                        logger.warning.logFormat(
                            "Deferred Deep Link validation failed. gclid, gbraid, deep link",
                            optString2,
                            optString3,
                            optString
                        )
                        x3_2.a()
                        if (config.getFlag(null, MeasurementFlags.DEEP_LINK_CAMPAIGN) &&
                            MeasurementUtils.isSupportedAppId(runtime.appInfo().appId())
                        ) {
                            utils.addCampaignParams(bundle, Uri.parse(optString), false)
                            bundle.putString("_cis", "ddp")
                            analytics.logEvent("auto", bundle, "_cmp")
                        }
                        return
                    }
                    // gbraid and gad_source are added only when non-empty, while gclid is always
                    // added, even as "". Example: {"deeplink":"x","gclid":"g"} with a valid link
                    // gives gclid=g and _cis=ddp, with no gbraid or gad_source keys.
                    if (!TextUtils.isEmpty(optString3)) {
                        bundle.putString("gbraid", optString3)
                    }
                    if (!TextUtils.isEmpty(optString4)) {
                        bundle.putString("gad_source", optString4)
                    }
                    bundle.putString("gclid", optString2)
                    bundle.putString("_cis", "ddp")
                    x3_2.a()
                    if (config.getFlag(null, MeasurementFlags.DEEP_LINK_CAMPAIGN) &&
                        MeasurementUtils.isSupportedAppId(runtime.appInfo().appId())
                    ) {
                        utils.addCampaignParams(bundle, Uri.parse(optString), true)
                    }
                    // For a valid link the _cmp event is logged whether or not the campaign flag
                    // allowed addCampaignParams.
                    analytics.logEvent("auto", bundle, "_cmp")
                    utils.saveDeepLink(optString, optDouble)
                    return
                } catch (e: JSONException) {
                    MeasurementRuntime.requireLogger(logger)
                    logger.error.logWithArg(e, "Failed to parse the Deferred Deep Link response. exception")
                    return
                }
            }
            MeasurementRuntime.requireLogger(logger)
            logger.debug.log("Deferred Deep Link response empty.")
            return
        }
        MeasurementRuntime.requireLogger(logger)
        logger.warning.logWithArgs(status, error, "Network Request for Deferred Deep Link failed. response, exception")
    }

    override fun v(i: Int) {
    }

    override fun w(i: Int, f: Float) {
    }

    /**
     * Clears adView.o, sets the EXPANDED state, cancels any pending job on the click detector
     * through a(null), clears m, and then records an EXPAND engaged click.
     */
    override fun x(adView: h_2) {
        adView.o.set(false)
        adView.setViewState(MraidViewState.EXPANDED)
        val clickDetector = adView.y
        if (clickDetector != null) {
            val job = clickDetector.m
            if (job != null) {
                job.a(null)
            }
            clickDetector.m = null
            clickDetector.d(EngagedClickAction.EXPAND)
        }
        val mraidView = payload as v
        val taggedHolder = mraidView.n
        if (taggedHolder != null) {
            when (taggedHolder.kind) {
                18 -> {
                }

                else -> {
                }
            }
        }
    }

    /**
     * Hides the loading indicator. j(mraidView, z) runs only when i.h() is true, and the logger
     * always receives the web view.
     */
    override fun y(adView: h_2, url: String?, webView: WebView?, z: Boolean) {
        val mraidView = payload as v
        mraidView.setLoadingVisible(false)
        if (mraidView.i.h()) {
            mraidView.j(mraidView, z)
        }
        val advLogger = mraidView.o
        if (advLogger != null) {
            advLogger.L(webView)
        }
        // With FullLoad caching, o() runs for every URL except the blank data page. A null URL
        // does not equal that page, so it also triggers o().
        if (mraidView.p == CacheControl.FullLoad && !url.equals("data:text/html,<html></html>")) {
            mraidView.o()
        }
    }

    /**
     * After logging the error, dispatch is handed to the n holder's onShowFailed, which branches
     * on that holder's kind and payload, not on this holder's.
     */
    override fun z(adView: h_2, iabError: IabError?) {
        val mraidView = payload as v
        val advLogger = mraidView.o
        if (advLogger != null) {
            advLogger.i(iabError)
        }
        val taggedHolder = mraidView.n
        if (taggedHolder != null) {
            taggedHolder.onShowFailed(mraidView, iabError)
        }
    }
}
