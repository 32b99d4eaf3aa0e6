/*
 * Dispatches one of 29 deferred callbacks as a Runnable, choosing the call by the integer kind and
 * casting the stored target and argument to the types that call needs. The caller builds the
 * instance with a kind and matching objects, and later run() makes exactly one forwarding call, so
 * the pairing of kind and object types must be kept in step with this when. Several branches only
 * forward to a static or member method, while a few add logic of their own, such as Unity show
 * options, guarded event logging, a provide-once handoff and completing a future.
 */
package androidx.constraintlayout.motion.widget

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.d_2
import android.util.DisplayMetrics
import android.util.Pair
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.strictmode.FragmentStrictMode
import androidx.fragment.app.strictmode.Violation
import androidx.window.layout.SidecarWindowBackend
import androidx.window.layout.WindowLayoutInfo
import androidx.work.impl.WorkerWrapper

import com.applovin.impl.mediation.ads.MaxAdViewImpl
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.s2_2
import com.applovin.impl.sdk.utils.ImageViewUtils
import com.applovin.impl.t2_2
import com.applovin.mediation.adapters.AppLovinAdapterAdViewListener
import com.applovin.sdk.AppLovinAd
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.unity.UnityFullscreenAdapter
import com.drabenex.xmediator.mediation.unity.utils.a
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.facebook.login.i_2
import com.google.android.exoplayer2.a1_2
import com.google.common.util.concurrent.j
import com.ironsource.adapters.pangle.PangleAdapter
import com.ironsource.sdk.controller.v
import com.tapjoy.TJCorePlacement
import com.tapjoy.TapjoyPluginAPI
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsShowOptions
import com.unity3d.ads.core.domain.CommonInitAwaitingGetHeaderBiddingToken
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.services.ads.UnityAdsImplementation
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager

import app.callbacks.c

import h2.f_2

import j0.u
import j0.q_2

import p5.p_2
import q5.h_2
import q5.`h_2$a`

import r3.t

import s3.o_2

/**
 * The three properties are fixed at construction, so each instance always performs the same single
 * call however many times run() is invoked.
 */
class TaskRunnable(
    val kind: Int,
    val target: Any,
    val argument: Any
) : Runnable {
    override fun run() {
        // Each branch casts without checking, so a kind paired with objects of the wrong types
        // fails with ClassCastException when run() is called, not when the instance is built.
        when (kind) {
            0 -> { ViewTransition.a(target as ViewTransition, argument as Array<View>) }

            1 -> { FragmentStrictMode.b(target as FragmentStrictMode.Policy, argument as Violation) }

            2 -> {
                SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a(
                    target as SidecarWindowBackend.WindowLayoutChangeCallbackWrapper,
                    argument as WindowLayoutInfo
                )
            }

            3 -> { WorkerWrapper.a(target as WorkerWrapper, argument as j<*>) }

            4 -> { MaxAdViewImpl.b(target as MaxAdViewImpl, argument as s2_2) }

            5 -> { MaxFullscreenAdImpl.e(target as MaxFullscreenAdImpl, argument as String) }

            6 -> { MaxFullscreenAdImpl.b.a(target as MaxFullscreenAdImpl.b, argument as t2_2) }

            7 -> { ImageViewUtils.b(target as Uri, argument as ImageView) }

            8 -> { ImageViewUtils.c(target as ImageView, argument as Bitmap) }

            9 -> { AppLovinAdapterAdViewListener.a(target as AppLovinAdapterAdViewListener, argument as AppLovinAd) }

            // The argument is cast to Activity up front so that the smart cast lets it be passed
            // directly to both UnityAds.show overloads below.
            10 -> with(target as UnityFullscreenAdapter) {
                argument as Activity

                val useObjectId = g
                val unityShowListener = k
                val loadParams = f

                // When the flag is set, the show call carries a UnityAdsShowOptions that holds the
                // adapter's object id; otherwise the plain three-argument overload is used with
                // the same placement and listener.
                if (useObjectId) {
                    val placementId = loadParams.a

                    XMediatorLogger.info(Category.a(), com.drabenex.xmediator.mediation.melvelix.a_2(this@with, 13))

                    UnityAds.show(argument, placementId, UnityAdsShowOptions().apply {
                        setObjectId(this@with.i)
                    }, unityShowListener)
                } else {
                    UnityAds.show(argument, loadParams.a, unityShowListener)
                }
            }

            11 -> {
                // The argument cast only checks its type; the call itself uses the target alone,
                // through a second cast to the callback interface.
                val callback = target as q_2.a_2
                argument as u
                (callback as q_2.b).b()
            }

            12 -> {
                val eventName = target as String
                val parameters = argument as Bundle
                // The logging runs only when this class check returns false, and any Throwable is
                // handed to the same helper instead of escaping run(), so a failure here never
                // reaches the thread running the task.
                if (!a1.a_2.b(l0.a_2::class.java)) {
                    try {
                        val context = FacebookSdk.a()
                        AppEventsLogger(context).a.d(parameters, eventName)
                    } catch (e: Throwable) {
                        a1.a_2.a(l0.a_2::class.java, e)
                    }
                }
            }

            13 -> {
                val loginLogger = target as i_2
                val bundle = argument as Bundle
                if (!a1.a_2.b(i_2::class.java)) {
                    try {
                        // The event name is fixed here, and only the bundle varies between calls.
                        loginLogger.b.b(bundle, "fb_mobile_login_heartbeat")
                    } catch (e: Throwable) {
                        a1.a_2.a(i_2::class.java, e)
                    }
                }
            }

            14 -> with(target as a1_2.a_2) {
                // The pair's first element must be an Int and its second the media source type, or
                // the casts inside the call throw.
                argument as Pair<*, *>
                `this$0`.h.m(argument.first as Int, argument.second as com.google.android.exoplayer2.source.i_2.b)
            }

            15 -> (target as com.google.android.exoplayer2.audio.b.a_2).b.i(argument as f_2)

            // The roles are reversed in this branch: the argument is the receiver, and the target
            // only supplies the two values passed to it.
            16 -> with(target as com.google.android.exoplayer2.drm.b.a_2) {
                (argument as com.google.android.exoplayer2.drm.b).e(a, b)
            }

            17 -> {
                d_2.z(target)
                // This path always fails after the check above.
                throw NullPointerException()
            }

            // The network type is read from the target when the task runs, not when it is created,
            // so the listener gets the value current at dispatch.
            18 -> (argument as t.a_2).onNetworkTypeChanged((target as t).c())

            19 -> (target as o_2.a_2).b.onVideoDecoderReleased(argument as String)

            20 -> {
                val deferred = target as p_2
                val provider = argument as a6.a_2
                // A second provide finds the field no longer equal to the sentinel and throws,
                // which keeps the handoff to a single call.
                if (deferred.b !== p_2.d) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // The pending handler is read and cleared and the provider is stored under one
                // lock, so a concurrent reader sees either the old state or the new one and never
                // a mix of the two.
                val handler: c? = synchronized(deferred) {
                    val pending = deferred.a
                    deferred.a = null
                    deferred.b = provider
                    pending
                }
                // The handler is invoked after the synchronized block, so the callback runs
                // without the monitor held.
                handler!!.a(provider)
            }

            21 -> ((target as Map.Entry<*, *>).key as x5.b).a(argument as x5.a_2)

            22 -> {
                val task = target as Runnable
                val completer = argument as h_2.b
                // Only Exception is caught and routed to setException; an Error thrown by the task
                // propagates out of run() and leaves the future unset.
                try {
                    task.run()
                    (completer as `h_2$a`).`this$0`.set(null)
                } catch (e: Exception) {
                    (completer as `h_2$a`).`this$0`.setException(e)
                }
            }

            23 -> PangleAdapter.g(target as PAGBannerAd, argument as PangleAdapter)

            24 -> v.r_2.a(target as v.r_2, argument as String)

            25 -> (target as TJCorePlacement).a(argument as Intent)

            26 -> TapjoyPluginAPI.a(target as Activity, argument as DisplayMetrics)

            27 -> CommonInitAwaitingGetHeaderBiddingToken.b(target as CommonInitAwaitingGetHeaderBiddingToken, argument as String)

            28 -> UnityAdsImplementation.c(target as IUnityAdsLoadListener, argument as String)

            else -> BiddingBaseManager.b(target as BiddingBaseManager, argument as String)
        }
    }
}
