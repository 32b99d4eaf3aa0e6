/*
 * Runs one of 30 branches, chosen by the kind fixed at construction. Each branch casts the stored
 * target and argument to the types that kind expects, and a wrong type fails with
 * ClassCastException when run is called. As a Runnable, it does nothing until run is called, and
 * then works on whatever thread calls it. The larger branches run one step of a GAM waterfall,
 * classify the current network connection, fill futures and providers, and pass GAM load callbacks
 * on to an AdCallback.
 */
package com.mbridge.msdk.config.component.common.metrics

import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Handler
import android.os.StrictMode
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.View

import com.google.android.exoplayer2.r_2
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.internal.ads.vj0
import com.ironsource.G5
import com.ironsource.adapters.pangle.interstitial.PangleInterstitialAdapter
import com.ironsource.adapters.pangle.rewarded.PangleRewardedAdapter
import com.mbridge.msdk.config.component.vc.VCCpt
import com.mbridge.msdk.tracker.e_2
import com.moloco.sdk.internal.unity_bridge.MolocoUnityShowCallback
import com.moloco.sdk.internal.unity_bridge.internal.a_2.b
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.A
import com.tiktok.appevents.TTAppEventLogger
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.InitializationListener
import com.unity3d.ironsourceads.internal.services.InlineStoreActivity
import com.unity3d.services.ads.UnityAdsImplementation
import com.unity3d.services.core.properties.SdkProperties

import fensatix.FensaTix

import billing.BillingClientWrapper

import provider.DeferredProvider
import provider.LazySet

import app.waterfall.AdCallback
import waterfall.AdLogMessage
import app.waterfall.AdResult
import app.waterfall.GamWaterfallLoader
import waterfall.LoaderLogMessage

import adnetwork.gam.AdEventForwarder
import adnetwork.gam.GamInterstitialLoadCallback

import gamads.AdValueListener
import gamads.GamAd
import gamads.GamInterstitialAd
import gamads.GamUtils

import app.bridge.DispatchHolder

import app.click.AdError2

import app.task.TaskRunnable

import app.dispatch2.TaggedDispatcher

import app.gdpr.dialog.DismissRunnable
import app.gdpr.dialog.GdprWebViewClient

import defaults.DialogState

import device.AndroidVersion
import device.NetworkTypeListener

import concurrent.PriorityThreadFactory
import concurrent.TaskFuture

import network.http.Closer
import network.http.Log2

import inject.IdSource

import events.Event
import events.EventHandler

import executors.SerialExecutor

import io.bidmachine.TrackEventType
import io.bidmachine.media3.exoplayer.k_2
import io.bidmachine.protobuf.Waterfall

import java.util.ArrayList
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.functions.Function0

class DispatchRunnable(
    private val kind: Int,
    private val target: Any?,
    private val argument: Any?,
) : Runnable {

    /**
     * Lets callers pass a Context as the target; the cast to Any? makes the delegation resolve to
     * the primary constructor.
     */
    constructor(kind: Int, context: Context, argument: Any?) : this(kind, context as Any?, argument)

    override fun run() {
        when (kind) {
            0 -> a_2.c(target as Context, argument as e_2)
            1 -> VCCpt.i((target as VCCpt), (argument as String))
            2 -> com.mbridge.msdk.config.manager.a_2.h((target as com.mbridge.msdk.config.manager.callback.a_2), (argument as HashMap<*, *>))
            3 -> com.moloco.sdk.internal.unity_bridge.internal.a_2.a(target as MolocoUnityShowCallback, argument as String)
            4 -> b.a(target as MolocoUnityShowCallback, argument as MolocoAdError)
            5 -> A.a(target as View, argument as Function0<*>)
            6 -> TTAppEventLogger.i(target as TTAppEventLogger, argument as TTAppEventLogger.FlushReason)
            7 -> InlineStoreActivity.b(target as Map<*, *>, argument as G5)
            8 -> UnityAdsImplementation.b(target as IUnityAdsLoadListener, argument as String)
            9 -> SdkProperties.c(target as InitializationListener, argument as String)
            10 -> SdkProperties.b(target as IUnityAdsInitializationListener, argument as String)
            11 -> {
                val owner = target as BillingClientWrapper
                val task = argument as TaskRunnable
                // After FensaTix has recorded a crash for this class, the query is skipped. Any
                // throwable is reported instead of propagating.
                if (!FensaTix.isCrashed(BillingClientWrapper::class.java)) {
                    try {
                        // Passes a new ArrayList holding the owner's current sku ids, together
                        // with the task.
                        owner.querySkuDetails(ArrayList(owner.skuIds), task)
                    } catch (t: Throwable) {
                        FensaTix.reportCrash(BillingClientWrapper::class.java, t)
                    }
                }
            }
            12 -> {
                val owner = target as DeferredProvider
                val source = argument as IdSource
                // A delegate other than EMPTY means provide has already run once.
                if (owner.delegate !== DeferredProvider.EMPTY) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                val handler = synchronized(owner) {
                    // handler is taken and cleared in the same lock as delegate is set.
                    val pending = owner.handler
                    owner.handler = null
                    owner.delegate = source
                    pending
                }
                // The handler is called outside the lock, after the delegate has been set under
                // it.
                handler!!.handle(source)
            }
            13 -> {
                val owner = target as LazySet
                val source = argument as IdSource
                // Until values exists, sources are queued in providers; after that, each new
                // source is resolved at once with get() and its value is added.
                synchronized(owner) {
                    if (owner.values == null) {
                        owner.providers.add(source)
                    } else {
                        owner.values.add(source.get())
                    }
                }
            }
            // The entry's key is the handler, and the argument is the event it receives.
            14 -> (target as Map.Entry<*, *>).key.run { this as EventHandler }.handle(argument as Event)
            15 -> PangleInterstitialAdapter.a(target as PangleInterstitialAdapter, argument as Activity)
            16 -> {
                val owner = target as GamWaterfallLoader

                val adUnit = argument as Waterfall.Configuration.AdUnit
                val waterfall = owner.waterfallId
                var logs = owner.pendingAdUnits

                val logger = owner.logger
                val placements = owner.placements
                val adFormat = owner.adsFormat

                // The waterfall stops early when a cached ad of this format is worth at least this
                // unit and the cache is full. Example: cached price 2.0, unit price 1.5, and 3 ads
                // cached with maxCachedAds 3, so this unit and every pending one are skipped. With
                // a unit price of 2.5, or only 2 ads cached, loading goes on.
                val cachedAd = placements.cachedAd(adFormat)
                if (cachedAd != null &&
                    cachedAd.d.price >= adUnit.price &&
                    placements.cachedCount(adFormat) >= owner.maxCachedAds
                ) {
                    Log2.logDebugWith(logger, LoaderLogMessage(owner, 2))

                    // Skip this and all remaining ad units
                    owner.addResult(adUnit, Waterfall.Result.AdUnit.Status.STATUS_SKIPPED, null, null)
                    // Each pending unit is also recorded as skipped, so every unit has a result
                    // before finishWaterfall.
                    for (item in logs) {
                        owner.addResult(item, Waterfall.Result.AdUnit.Status.STATUS_SKIPPED, null, null)
                    }
                    owner.finishWaterfall()
                    return
                }

                // Any throwable while creating or starting the ad marks this unit skipped with its
                // cause and moves on through loadNext, so one failing unit does not stop the
                // waterfall.
                try {
                    val internalAd = owner.adFactory.create(
                        owner.requestContext,
                        owner.requestParams,
                        owner.adsFormat,
                        adUnit,
                        DispatchHolder(owner, 14)
                    )
                    if (internalAd == null) {
                        Log2.logDebugWith(logger, LoaderLogMessage(owner, 3))
                        owner.addResult(
                            adUnit,
                            Waterfall.Result.AdUnit.Status.STATUS_SKIPPED,
                            null,
                            AdError2.create("Can't create InternalAd")
                        )
                        owner.loadNext(null)
                        return
                    }

                    // Put Waterfall ID to InternalAd
                    val extras = internalAd.g
                    // TextUtils.isEmpty is true for both null and "", and in either case neither
                    // id is added.
                    if (!TextUtils.isEmpty(waterfall)) {
                        extras["gam_waterfall_id"] = waterfall
                        extras["gam_ad_unit_id"] = adUnit.adUnitId
                    }

                    // Start ad load
                    val activity = owner.context
                    val callback = AdCallback(owner)
                    Log2.logDebugWith(
                        internalAd.a,
                        AdLogMessage(internalAd, 1)
                    )

                    Closer.execute(
                        io.bidmachine.ads.networks.gam_dynamic.b_2(
                            internalAd,
                            activity.applicationContext,
                            callback,
                            0
                        )
                    )

                    // The start event is tracked right after the load has been handed to
                    // Closer.execute.
                    owner.trackEvent(
                        TrackEventType.AdUnitLoadStart,
                        internalAd.d,
                        internalAd,
                        null
                    )
                } catch (t: Throwable) {
                    Log2.logWarningThrowable(t)

                    val message = "Exception loading InternalAd object"
                    owner.addResult(
                        adUnit,
                        Waterfall.Result.AdUnit.Status.STATUS_SKIPPED,
                        null,
                        AdError2.createWithCause(message, t)
                    )
                    owner.loadNext(null)
                }
            }
            17 -> {
                val owner = target as DialogState
                val method = argument

                // Only a value that differs by equals is passed on to the listener's player;
                // setting the same value again changes only the field.
                val oldMethod = owner.value
                owner.value = method

                if (!oldMethod.equals(method)) {
                    val player = (owner.listener as k_2).a
                    // The new value must be an Int at this point.
                    val chargeMethod = method as Int
                    player.M0()
                    player.B0(1, 10, chargeMethod)
                    player.B0(2, 10, chargeMethod)
                    player.n.e(21, r_2(chargeMethod, 3))
                }
            }
            18 -> {
                val listener = argument as NetworkTypeListener

                val context = target as Context
                // Registers for connectivity-change broadcasts with a holder built from the
                // listener and 12; case 19 reads the listener back from such a holder.
                val intentFilter = IntentFilter().apply {
                    addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                }

                val holder = com.facebook.internal.e_2(listener, 12)

                context.registerReceiver(holder, intentFilter)
            }
            19 -> {
                val holder = argument as com.facebook.internal.e_2

                val context = target as Context
                val listener = holder.b as NetworkTypeListener

                // Stays 0 when there is no ConnectivityManager or when reading the active network
                // throws SecurityException.
                var connTransform = 0
                val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                if (connManager != null) {
                    try {
                        val connNetInfo = connManager.activeNetworkInfo
                        // A connected network is mapped by its type and, for mobile, by its
                        // subtype; no network or a disconnected one gives 1. Example: mobile with
                        // LTE gives 5, Wi-Fi gives 2, an unlisted mobile subtype gives 6, and an
                        // unlisted type gives 8.
                        if (connNetInfo != null && connNetInfo.isConnected) {
                            connTransform =
                                when (connNetInfo.type) {
                                    ConnectivityManager.TYPE_WIFI -> 2
                                    ConnectivityManager.TYPE_WIMAX -> 5
                                    ConnectivityManager.TYPE_ETHERNET -> 7

                                    ConnectivityManager.TYPE_MOBILE,
                                    ConnectivityManager.TYPE_MOBILE_DUN,
                                    ConnectivityManager.TYPE_MOBILE_HIPRI -> {
                                        when (connNetInfo.subtype) {
                                            TelephonyManager.NETWORK_TYPE_GPRS,
                                            TelephonyManager.NETWORK_TYPE_EDGE -> 3
                                            TelephonyManager.NETWORK_TYPE_UMTS,
                                            TelephonyManager.NETWORK_TYPE_CDMA,
                                            TelephonyManager.NETWORK_TYPE_EVDO_0,
                                            TelephonyManager.NETWORK_TYPE_EVDO_A,
                                            TelephonyManager.NETWORK_TYPE_1xRTT,
                                            TelephonyManager.NETWORK_TYPE_HSDPA,
                                            TelephonyManager.NETWORK_TYPE_HSUPA,
                                            TelephonyManager.NETWORK_TYPE_HSPA,
                                            TelephonyManager.NETWORK_TYPE_IDEN,
                                            TelephonyManager.NETWORK_TYPE_EVDO_B,
                                            TelephonyManager.NETWORK_TYPE_EHRPD,
                                            TelephonyManager.NETWORK_TYPE_HSPAP,
                                            TelephonyManager.NETWORK_TYPE_TD_SCDMA -> 4
                                            TelephonyManager.NETWORK_TYPE_LTE -> 5
                                            TelephonyManager.NETWORK_TYPE_IWLAN -> 2
                                            // NR gives 9 only when sdkInt is 29 or higher, and 0
                                            // otherwise.
                                            TelephonyManager.NETWORK_TYPE_NR -> {
                                                if (AndroidVersion.sdkInt >= 29) {
                                                    9
                                                } else {
                                                    0
                                                }
                                            }
                                            else -> 6
                                        }
                                    }

                                    else -> 8
                                }
                        } else {
                            connTransform = 1
                        }
                    } catch (e: SecurityException) {
                        // skip
                    }
                }

                // On SDK 31 and above, a result of 5 is not reported from this branch. Instead a
                // telephony callback built from the listener is registered on the listener's
                // executor and then removed, and a RuntimeException from either call reports 5.
                if (AndroidVersion.sdkInt >= 31 && connTransform == 5) {
                    try {
                        val telManager =
                            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        val tCallback = vj0(listener, 1)
                        telManager.registerTelephonyCallback(listener.executor as Executor, tCallback)
                        telManager.unregisterTelephonyCallback(tCallback)
                    } catch (se: RuntimeException) {
                        listener.updateNetworkType(5)
                    }
                } else {
                    listener.updateNetworkType(connTransform)
                }
            }
            20 -> {
                val owner = (target as PriorityThreadFactory)
                val command = argument as Runnable

                // Priority and StrictMode policy are applied to the thread calling run, so they
                // are in force while the command runs on it.
                android.os.Process.setThreadPriority(owner.priority)

                // A null threadPolicy leaves the thread's current policy in place.
                owner.threadPolicy?.let { StrictMode.setThreadPolicy(it) }

                command.run()
            }
            21 -> {
                val callable = (target as Callable<*>)
                val e = (argument as TaggedDispatcher)

                // The payload must be a TaskFuture; it receives either the callable's result or
                // its exception.
                val promiseDataCallback = e.payload.run { this as TaskFuture }
                try {
                    promiseDataCallback.set(callable.call())
                } catch (exception: Exception) {
                    promiseDataCallback.setException(exception)
                }
            }
            22 -> PangleRewardedAdapter.b(target as PangleRewardedAdapter, argument as Activity)
            23 -> {
                val owner = target as GdprWebViewClient
                val stringData = argument as String

                // Only a payload containing "checkboxAgree" leads to a dismissal;
                // "checkboxContact" only sets the flag passed along with it.
                val isRevoke = stringData.contains("checkboxAgree")
                val isCustomization = stringData.contains("checkboxContact")

                if (isRevoke) {
                    val state = owner.listener
                    // compareAndSet lets only the first such payload post a dismissal; later ones
                    // find the flag already true.
                    if ((state.value as AtomicBoolean).compareAndSet(false, true)) {
                        (state.handler as Handler).post(
                            DismissRunnable(
                                true,
                                state,
                                isCustomization
                            )
                        )
                    }
                }
            }
            24 -> {
                val executor = (target as SerialExecutor)
                val command = argument as Runnable

                try {
                    command.run()
                } finally {
                    // Runs even when the command throws, so later queued tasks still run; the
                    // exception still propagates.
                    executor.scheduleNext()
                }
            }
            25 -> com.vungle.ads.internal.load.k_2.a(target as com.vungle.ads.internal.load.l_2, argument as Throwable)
            26 -> {
                val owner = (target as AdEventForwarder)
                val adError = argument as LoadAdError
                (owner.callback as AdCallback).onLoadFailed(
                    (owner.owner as GamAd),
                    AdError2(AdError2.LOAD_ERROR, adError.code, adError.message)
                )
            }
            27 -> {
                val owner = target as AdValueListener
                val adValue = argument as AdValue
                // The AdValue is converted by GamUtils before the ad receives it.
                owner.ad.h(GamUtils.convertAdValue(adValue))
            }
            28 -> {
                val owner = target as GamInterstitialLoadCallback
                val content = argument as AdManagerInterstitialAd?

                val loadListener = owner.listener as GamInterstitialAd
                var result: AdResult? = null
                // A null ad gives a null result, and that null is still passed to both the ad and
                // onLoaded.
                if (content != null) {
                    val price = GamUtils.findEstimatedPrice(content, arrayOf("zzc", "zza", "a", "a", "k", "ae"))
                    // The text of the response info is used as the creative.
                    val creative = content.responseInfo.toString()
                    result = AdResult(price, creative)
                }

                loadListener.e(result)

                (owner.target as AdCallback).onLoaded(loadListener, result)
            }
            else -> {
                // Any kind not matched above ends here and reports a GAM interstitial load
                // failure.
                val error: LoadAdError = argument as LoadAdError
                val owner = (target as GamInterstitialLoadCallback)
                (owner.target as AdCallback).onLoadFailed(
                    owner.listener as GamInterstitialAd,
                    AdError2(AdError2.LOAD_ERROR, error.code, error.message)
                )
            }
        }
    }
}
