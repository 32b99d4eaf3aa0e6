/*
 * Packs up to five untyped arguments and an integer mode so that one Runnable can carry many
 * unrelated deferred calls. run() switches on mode, casts each argument to the type that branch
 * expects, and either forwards the arguments to a static helper or does the work inline. Modes 0
 * to 7 and 12 to 14 only forward. Mode 8 builds a JSON event payload, 9 and 10 build MRAID banner
 * and fullscreen controllers, 11 fills masked identifier signals, and any other mode fetches a key
 * from a URL and then signals a waiting thread. Callers must pair each mode with arguments in the
 * matching order and types, because a mismatch surfaces as ClassCastException only when run()
 * executes.
 */
package androidx.work.impl

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.work.WorkRequest
import com.applovin.impl.c3
import com.applovin.impl.d9_2
import com.applovin.impl.f1_2
import com.applovin.impl.g3_2
import com.applovin.impl.m6_2
import com.applovin.impl.r2_2
import com.applovin.impl.mediation.MediationServiceImpl
import com.applovin.impl.sdk.EventServiceImpl
import com.applovin.mediation.MaxAdFormat
import com.applovin.sdk.AppLovinAd
import com.facebook.ads.NativeAdLayout
import com.ironsource.adapters.facebook.interstitial.FacebookInterstitialAdapter
import com.ironsource.adapters.facebook.nativead.FacebookNativeAdViewBinder
import com.ironsource.mediationsdk.adunit.adapter.listener.InterstitialAdListener
import com.ironsource.o5_2
import com.ironsource.ye_2
import com.ironsource.zb
import com.mbridge.msdk.config.component.base.b_2
import com.mbridge.msdk.config.component.info.InfoCpt
import com.moloco.sdk.internal.unity_bridge.internal.c_2
import com.unity3d.mediation.LevelPlayInitListener
import com.unity3d.mediation.LevelPlayInitRequest
import com.vungle.ads.internal.ui.x_2
import com.vungle.ads.internal.ui.view.n_2
import agreement.AgreementWindow
import games.my.mrgs.MRGSDevice
import games.my.mrgs.tracker.a_2
import games.my.mrgs.tracker.f_2
import games.my.mrgs.tracker.g
import io.bidmachine.n1
import io.bidmachine.x1_2
import io.bidmachine.internal.o0_2
import io.bidmachine.iab.mraid.j_2
import io.bidmachine.iab.mraid.t_2
import io.bidmachine.iab.mraid.v
import io.bidmachine.protobuf.InitRequest
import io.bidmachine.protobuf.sdk.MaskedSignals
import io.ktor.client.plugins.api.d_2
import app.bridge.TaggedHolder
import app.click.AdError2
import adfailure.AdFailureCallback
import mediation.BidMachineAdapter2
import mediation.MraidAdParams
import mediation.MraidFullscreenOwner
import adcallback.AdContainer
import adcallback.MraidBannerCallback
import network.http.Log2
import ioutil.ReaderSequences
import openid.KeyFetcher
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Runs one of several deferred tasks; [mode] selects the task and the arguments are cast to its parameter types.
 */
class DispatchRunnable(
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val fourthArg: Any?,
    val fifthArg: Any?,
    val mode: Int
    ) : Runnable {

    /**
     * Lets a caller pass the String as the fifth parameter; it is stored in secondArg, and the
     * remaining arguments shift into the first, third, fourth and fifth places.
     */
    constructor(firstArg: Any?, thirdArg: Any?, fourthArg: Any?, fifthArg: Any?, secondArg: String?, mode: Int
    ) : this(firstArg, secondArg, thirdArg, fourthArg, fifthArg, mode)

    /**
     * Same reordering with the String in third position, so the run() branches can always read it
     * from secondArg.
     */
    constructor(firstArg: Any?, thirdArg: Any?, secondArg: String?, fourthArg: Any?, fifthArg: Any?, mode: Int
    ) : this(firstArg, secondArg, thirdArg, fourthArg, fifthArg, mode)

    /**
     * Casts happen inside each branch, so a wrong argument type fails on the executing thread
     * rather than at construction; generic casts such as Map<Any, Any> check only the raw Map
     * type.
     */
    override fun run() {
        when (mode) {
            0 -> {
                // Forwards unchanged; fourthArg must be a no-argument function returning Unit.
                WorkerUpdater.a(
                    firstArg as WorkManagerImpl,
                    secondArg as String,
                    thirdArg as OperationImpl,
                    fourthArg as () -> Unit,
                    fifthArg as WorkRequest
                )
            }
            1 -> {
                f1_2.a(
                    firstArg as f1_2,
                    secondArg as View,
                    thirdArg as FrameLayout,
                    fourthArg as ViewTreeObserver,
                    fifthArg as d9_2
                )
            }
            2 -> {
                m6_2.q(
                    firstArg as m6_2,
                    secondArg as String,
                    thirdArg as c3,
                    fourthArg as Activity,
                    fifthArg as MaxAdFormat
                )
            }
            3 -> {
                MediationServiceImpl.c(
                    firstArg as MediationServiceImpl,
                    secondArg as g3_2,
                    thirdArg as Map<Any, Any>,
                    fourthArg as Map<Any, Any>,
                    fifthArg as Activity
                )
            }
            4 -> {
                r2_2.f(
                    firstArg as r2_2,
                    secondArg as Lifecycle,
                    thirdArg as AppLovinAd,
                    fourthArg as ViewGroup,
                    fifthArg as Activity
                )
            }
            5 -> {
                EventServiceImpl.b(
                    firstArg as EventServiceImpl,
                    secondArg as String,
                    thirdArg as Map<Any, Any>,
                    fourthArg as Map<Any, Any>,
                    fifthArg as Map<Any, Any>
                )
            }
            6 -> {
                // Here the Context comes first, unlike most branches where the receiver object is
                // the first argument.
                FacebookNativeAdViewBinder.a(
                    firstArg as Context,
                    secondArg as FacebookNativeAdViewBinder,
                    thirdArg as NativeAdLayout,
                    fourthArg as View,
                    fifthArg as ArrayList<View>
                )
            }
            7 -> {
                // The receiver is zb.a rather than an argument, so all five arguments are passed
                // as parameters.
                zb.a.c(
                    firstArg as LevelPlayInitRequest,
                    secondArg as ye_2,
                    thirdArg as Context,
                    fourthArg as o5_2,
                    fifthArg as LevelPlayInitListener
                )
            }
            8 -> {
                val tracker = firstArg as g
                val eventType = secondArg as String
                val eventName = thirdArg as String
                val metadata: Map<String, Any?> = fourthArg as Map<String, Any?>
                // params may be null, which the isNullOrEmpty check below handles the same way as
                // an empty map.
                val params: Map<String, Any?>? = fifthArg as Map<String, Any?>?
                val payload = HashMap<String, Any?>()
                // Only this exact event type adds eventName; equals compares by content.
                if (eventType.equals("event/custom/")) {
                    payload["eventName"] = eventName
                }
                if (metadata.isNotEmpty()) {
                    payload.putAll(metadata)
                }
                if (!params.isNullOrEmpty()) {
                    // params is merged after metadata, so params wins on a shared key, and either
                    // map replaces eventName if it holds that key; for example, metadata {a=1}
                    // with params {a=2} yields a=2.
                    payload.putAll(params)
                }
                val json = JSONObject(payload)
                // f_2 receives 0, the tracker, the type and the name; the JSON and this consumer
                // are both handed to getOpenUDID through a_2, so when they are used depends on
                // that call.
                val consumer = f_2(0, tracker, eventType, eventName)
                MRGSDevice.getInstance().getOpenUDID(
                    a_2(json, consumer)
                )
            }
            9 -> {
                val ad = firstArg as MraidAdParams
                val adm = secondArg as String
                val callback = thirdArg as MraidBannerCallback
                val adapter = fourthArg as BidMachineAdapter2
                val context = fifthArg as Context
                try {
                    val params = t_2(io.bidmachine.iab.mraid.MraidPlacementType.INLINE)
                    params.b = ad.baseUrl
                    params.k = ad.cacheControl
                    params.e = TaggedHolder(callback)
                    params.f = adapter.adRenderer
                    params.r = ad.createListener(callback)
                    val controller = v(context, params)
                    // The adapter keeps the controller before p(adm) runs, so it stays set even if
                    // loading throws and the catch reports a failure.
                    adapter.mraidAd = controller
                    controller.p(adm)
                } catch (error: Throwable) {
                    // Any Throwable from building params or loading is logged and reported through
                    // the callback, which must also implement AdFailureCallback for this cast to
                    // succeed.
                    Log2.logWarningThrowable(error)
                    val loadError = AdError2.throwable("Exception loading MRAID banner object", error)
                    (callback as AdFailureCallback).onLoadFailed(loadError)
                }
            }
            10 -> {
                val mraidFullscreenOwner = firstArg as MraidFullscreenOwner
                val adm = secondArg as String
                val mraidAdParams = thirdArg as MraidAdParams
                val context = fourthArg as Context
                val mediationAdm = fifthArg as AdContainer
                try {
                    // The holder is created first because its d value feeds params.e, and it later
                    // receives the controller and becomes the owner's fullscreenAd.
                    val mraidFullscreenHolder = j_2()
                    val params = t_2(io.bidmachine.iab.mraid.MraidPlacementType.INTERSTITIAL)
                    params.b = mraidAdParams.baseUrl
                    params.k = mraidAdParams.cacheControl
                    params.l = mraidAdParams.closeDelay
                    params.n = mraidAdParams.closeStyle
                    mraidFullscreenHolder.f = d_2(context, mediationAdm, mraidFullscreenOwner.adRenderer)
                    params.o = mraidAdParams.countdownStyle
                    params.p = mraidAdParams.progressStyle
                    params.m = mraidAdParams.skipOffset
                    params.d = mraidAdParams.loadingStyle
                    params.g = mraidAdParams.useNativeClose
                    params.h = mraidAdParams.isRotationAllowed
                    params.j = mraidAdParams.forcedOrientation
                    params.f = mraidFullscreenOwner.adRenderer
                    // Unlike the banner branch, q is set true, and the close, countdown, progress,
                    // skip, loading, native-close and orientation options are copied from the
                    // params.
                    params.q = true
                    params.r = mraidAdParams.createListener(mediationAdm)
                    params.e = mraidFullscreenHolder.d
                    val controller = v(context, params)
                    mraidFullscreenHolder.e = controller
                    // The holder is published to the owner before loading, so it remains set if
                    // p(adm) throws.
                    mraidFullscreenOwner.fullscreenAd = mraidFullscreenHolder
                    controller.p(adm)
                } catch (error: Throwable) {
                    Log2.logWarningThrowable(error)
                    // Failure is reported to mediationAdm, which must also implement
                    // AdFailureCallback.
                    val loadError = AdError2.throwable("Exception loading MRAID fullscreen object", error)
                    (mediationAdm as AdFailureCallback).onLoadFailed(loadError)
                }
            }
            11 -> {
                val request = firstArg as x1_2
                val initRequestBuilder = secondArg as InitRequest.Builder
                val maskedSignalsBuilder = thirdArg as MaskedSignals.Builder
                val signalEncoder = fourthArg as o0_2
                val sdkCore = fifthArg as n1
                // t_2.b runs on request.a before the masked value is derived from t_2.a of the
                // same input.
                io.bidmachine.t_2.b(request.a)
                initRequestBuilder.setIfa("00000000-0000-0000-0000-000000000000")
                // The masked ifa comes from a three-stage chain: j_2.A on the t_2.a result, then
                // signalEncoder.a, then AgreementWindow.encodeValue.
                maskedSignalsBuilder.setIfa(
                    AgreementWindow.encodeValue(
                        signalEncoder.a(com.facebook.appevents.j_2.A(io.bidmachine.t_2.a(request.a)))
                    )
                )
                // TextUtils.isEmpty is true for null or zero length, so the masked ifv is set only
                // when the value has content, and it passes through the same encoding chain as
                // ifa.
                val ifv = sdkCore.n.b as String?
                if (!TextUtils.isEmpty(ifv)) {
                    maskedSignalsBuilder.setIfv(
                        AgreementWindow.encodeValue(
                            signalEncoder.a(com.facebook.appevents.j_2.A(ifv as String))
                        )
                    )
                }
            }
            12 -> {
                x_2.a(
                    firstArg as n_2,
                    secondArg as String,
                    thirdArg as x_2,
                    fourthArg as WebView,
                    fifthArg as Uri
                )
            }
            13 -> {
                // The argument order differs from the fields: thirdArg goes in as the Context and
                // secondArg as the first String.
                FacebookInterstitialAdapter.a(
                    firstArg as FacebookInterstitialAdapter,
                    thirdArg as Context,
                    secondArg as String,
                    fourthArg as InterstitialAdListener,
                    fifthArg as String
                )
            }
            14 -> {
                InfoCpt.g(
                    firstArg as InfoCpt,
                    secondArg as com.mbridge.msdk.config.component.info.model.a_2,
                    thirdArg as AtomicBoolean,
                    fourthArg as c_2,
                    fifthArg as b_2
                )
            }
            else -> {
                // Reached for any mode outside 0 to 14, including negative values.
                val openIdKeyURL = firstArg as URL
                val publicKey = thirdArg as Ref.ObjectRef<String>
                val kid = secondArg as String
                val lock = fourthArg as ReentrantLock
                val condition = fifthArg as Condition
                // The connection is opened before the try, so only failures after this point reach
                // the catch and finally blocks.
                val connection = openIdKeyURL.openConnection() as HttpURLConnection
                try {
                    val data = ReaderSequences.readText(connection.inputStream.bufferedReader())
                    connection.inputStream.close()
                    // optString returns a default instead of throwing when kid is absent, so a
                    // missing key still overwrites publicKey.element, while a read or JSON parse
                    // error leaves it unchanged.
                    publicKey.element = JSONObject(data).optString(
                        kid
                    )
                } catch (ex: Exception) {
                    // Only Exception is caught; a null message falls back to fixed text, and the
                    // log tag is KeyFetcher's class name.
                    Log.d(
                        KeyFetcher::class.java.name,
                        ex.message ?: "Error getting public key"
                    )
                } finally {
                    connection.disconnect()
                    // Condition.signal requires holding the lock, hence withLock; because it runs
                    // in finally, one waiter is woken whatever the outcome of the try.
                    lock.withLock {
                        condition.signal()
                    }
                }
            }
        }
    }
}
