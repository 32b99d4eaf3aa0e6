/*
 * A Runnable that carries one of many deferred three-argument calls, picking the call from the
 * integer code in field a. The constructor stores a receiver and two operands as untyped fields,
 * and run() casts them to the types the chosen branch expects before invoking its target. Many
 * branches only forward to a static helper. Others do the work inline: finishing login results, a
 * JSON email-check request, a consent event POST, and showing preferences. Types are not checked
 * until run(), so a code paired with operands of the wrong type fails with ClassCastException only
 * when the task executes.
 */
package androidx.room

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.util.Pair
import android.view.View
import android.webkit.WebView
import androidx.browser.customtabs.CustomTabsSession
import androidx.fragment.app.FragmentActivity
import app.tasks.DispatchRunnable
import com.applovin.adview.AppLovinAdView
import com.applovin.adview.AppLovinAdViewEventListener
import com.applovin.impl.a1_2
import com.applovin.impl.l2_2
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.mediation.g
import com.applovin.impl.s3_2
import com.applovin.impl.x9_2
import com.applovin.mediation.MaxError
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdRewardListener
import com.appsflyer.internal.AFb1rSDK
import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.facebook.FacebookException
import com.facebook.FacebookServiceException
import com.facebook.login.CustomTabLoginMethodHandler
import com.facebook.login.LoginClient
import com.facebook.login.NativeAppLoginMethodHandler
import com.google.android.exoplayer2.l0_2
import com.google.android.exoplayer2.source.i_2
import com.google.android.exoplayer2.u0_2
import com.google.common.collect.ImmutableList
import com.ironsource.adapters.pangle.PangleAdapter
import com.ironsource.fn
import com.ironsource.mediationsdk.ads.nativead.AdapterNativeAdData
import com.ironsource.mediationsdk.adunit.adapter.internal.nativead.AdapterNativeAdViewBinder
import com.ironsource.rr
import com.ironsource.sr
import com.ironsource.zr
import com.unity3d.ads.UnityAds
import com.unity3d.services.ads.operation.load.LoadOperationState
import com.vungle.ads.internal.downloader.AssetDownloadListener
import com.vungle.ads.internal.downloader.AssetDownloader
import com.vungle.ads.internal.downloader.DownloadRequest
import com.vungle.ads.internal.load.BaseAdLoader
import com.vungle.ads.internal.load.`BaseAdLoader$assetDownloadListener$1`
import com.vungle.ads.internal.ui.VungleWebClient
import consent.EventSender
import consentevent.EventCommand
import jaldarix.CoppaImpl
import jaldarix.ResultCallback
import jaldarix.ResultHolder
import coppamodel.CheckResponse
import decoder.Device
import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGService
import games.my.mrgs.didomi.MRGSDidomi
import games.my.mrgs.didomi.internal.MRGSDidomiImpl
import games.my.mrgs.internal.MRGSRestClient
import games.my.mrgs.internal.api.HostProvider
import games.my.mrgs.internal.api.MediaType
import games.my.mrgs.internal.api.Method

import games.my.mrgs.internal.b0_2
import games.my.mrgs.utils.optional.Consumer
import io.bidmachine.ads.networks.gam.InternalGAMFullscreenAd
import io.bidmachine.ads.networks.gam.InternalGAMFullscreenAdPresentListener
import io.bidmachine.rendering.measurer.BaseCompositeMeasurer
import mediaload.LoadInfo
import net.jalvovia.BufferedEvent
import net.jalvovia.HttpCall
import org.json.JSONArray
import org.json.JSONObject
import platform.PlatformInfo
import playback.PlaybackComponent
import relay.RelayRunnable
import threads.Dispatcher
import urlquery.QueryEncoder
import util.NameValuePair
import app.util.StringUtils
import video.VideoListener
import work.ExecutorHolder
import work.TaskQueue
import javax.net.ssl.HttpsURLConnection

/**
 * Field a comes from the last constructor parameter and never changes after construction, so a
 * single instance always runs the same branch.
 */
class d_2(
    receiver: Any?,
    arg1: Any?,
    arg2: Any?,
    argCount: Int
) : Runnable {

    /**
     * Branch selector: values 0 through 28 pick the named cases, and any other value, including a
     * negative one, falls through to the else branch.
     */
    @JvmField
    val a: Int = argCount

    /**
     * Receiver or first operand of the selected call; its expected type depends entirely on a.
     */
    @JvmField
    val b_4: Any? = receiver

    /**
     * Second operand; it is usually passed after b_4, but branch 21 passes it last, after d.
     */
    @JvmField
    val c: Any? = arg1

    /**
     * Third operand; its expected type also depends on a, and branch 21 passes it ahead of c.
     */
    @JvmField
    val d: Any? = arg2

    // Takes the two arguments in reverse order.
    constructor(receiver: Any?, arg2: Any?, arg1: Any?, argCount: Int, flag: Int) :
        this(receiver, arg1, arg2, argCount)

    /**
     * The selected call runs on whatever thread executes this Runnable; only branches 25 and 27
     * hand their results on, through Dispatcher.post.
     */
    override fun run() {
        when (a) {
            // Codes 0 through 8 only cast and forward, passing the receiver first and then c and d
            // in stored order.
            0 -> QueryInterceptorDatabase.g(b_4 as QueryInterceptorDatabase, c as String, d as List<*>)

            1 -> a1_2.c(
                b_4 as a1_2,
                c as com.applovin.impl.sdk.ad.b,
                d as CustomTabsSession
            )

            2 -> com.applovin.impl.adview.a_2.m(
                b_4 as com.applovin.impl.adview.a_2,
                c as String,
                d as String
            )

            3 -> l2_2.I(
                b_4 as AppLovinAdViewEventListener,
                c as AppLovinAd,
                d as AppLovinAdView
            )

            4 -> l2_2.A(
                b_4 as AppLovinAdRewardListener,
                c as AppLovinAd,
                d as Map<*, *>
            )

            5 -> MaxFullscreenAdImpl.b.b(
                b_4 as MaxFullscreenAdImpl.b,
                c as String,
                d as MaxError
            )

            6 -> g.f(
                b_4 as g,
                c as MaxAdapterResponseParameters,
                d as Activity
            )

            7 -> s3_2.b(
                b_4 as s3_2,
                c as View,
                d as List<*>
            )

            8 -> AFb1rSDK.c(
                b_4 as AFb1rSDK,
                c as Context,
                d as Intent
            )

            // If n accepts the bundle, y receives the request and the bundle with a null error; if
            // a FacebookException is thrown, y receives a null bundle and the exception instead.
            9 -> {
                val handler = b_4 as CustomTabLoginMethodHandler
                val request = c as LoginClient.Request
                val bundle = d as Bundle
                try {
                    handler.n(bundle, request)
                    handler.y(request, bundle, null)
                } catch (ex: FacebookException) {
                    handler.y(request, null, ex)
                }
            }

            // The FacebookServiceException catch comes first so that its error details (field d,
            // b() and b_4 as text) reach y; any other FacebookException passes only its message,
            // with null in the remaining two slots.
            10 -> {
                val handler = b_4 as NativeAppLoginMethodHandler
                val request = c as LoginClient.Request
                val bundle = d as Bundle
                try {
                    handler.n(bundle, request)
                    handler.z(bundle, request)
                } catch (ex: FacebookServiceException) {
                    val error = ex.a()
                    handler.y(request, error.d, error.b(), error.b_4.toString())
                } catch (ex: FacebookException) {
                    handler.y(request, null, ex.message, null)
                }
            }

            11 -> {
                val queue = b_4 as u0_2
                @Suppress("UNCHECKED_CAST")
                val builder = c as ImmutableList.a_2<i_2.b>
                val periodId = d as i_2.b
                val list = builder.i()
                queue.c.t(list, periodId)
            }

            // The pair's elements are cast to nullable types, so a null first or second element is
            // forwarded as null instead of failing the cast.
            12 -> {
                val dispatcher = b_4 as com.google.android.exoplayer2.a1_2.a_2
                val pair = c as Pair<*, *>
                val loadInfo = d as LoadInfo
                dispatcher.`this$0`.h.k(
                    pair.first as Int?,
                    pair.second as i_2.b?,
                    loadInfo
                )
            }

            // The handler gets b() before d(format, performance info); branch 16 follows the same
            // two-step order with beforeFormatChange and then onFormatChanged.
            13 -> {
                val dispatcher = b_4 as com.google.android.exoplayer2.audio.b.a_2
                val format = c as l0_2
                val encoderPerformanceInfo = d as Device
                @Suppress("UNUSED_VARIABLE")
                val level = PlatformInfo.level
                val handler = dispatcher.b
                handler.b()
                handler.d(format, encoderPerformanceInfo)
            }

            // The callback object in c is the receiver of r, and the dispatcher in b_4 supplies
            // only its fields a and b, which go ahead of the exception.
            14 -> {
                val eventDispatcher = b_4 as com.google.android.exoplayer2.drm.b.a_2
                val mediaDrmCallback = c as com.google.android.exoplayer2.drm.b
                val exception = d as Exception
                mediaDrmCallback.r(eventDispatcher.a, eventDispatcher.b, exception)
            }

            15 -> {
                b_4 as PlaybackComponent.Listener
                @Suppress("UNUSED_VARIABLE")
                val flags = PlaybackComponent.flags
                throw NullPointerException()
            }

            16 -> {
                val dispatcher = b_4 as VideoListener.Dispatcher
                val format = c as l0_2
                val encoderPerformanceInfo = d as Device
                @Suppress("UNUSED_VARIABLE")
                val level = PlatformInfo.level
                val handler = dispatcher.listener
                handler.beforeFormatChange()
                handler.onFormatChanged(format, encoderPerformanceInfo)
            }

            // The runnable and its queue entry are wrapped in a RelayRunnable of kind 1 and handed
            // to the holder's executor, and run() returns without waiting for that task.
            17 -> {
                val executorHolder = b_4 as ExecutorHolder
                val runnable = c as Runnable
                val entry = d as TaskQueue.Entry
                val task = RelayRunnable(1, runnable, entry)
                executorHolder.executor.execute(task)
            }

            18 -> PangleAdapter.b(b_4 as Context, c as PAGConfig, d as PangleAdapter)
            19 -> fn.P(b_4 as fn, c as AdapterNativeAdData, d as AdapterNativeAdViewBinder)
            20 -> zr.g(b_4 as Context, c as sr, d as rr)
            // Argument order is swapped here: the load error taken from d goes before the string
            // taken from c.
            21 -> LoadOperationState.b(b_4 as LoadOperationState, d as UnityAds.UnityAdsLoadError, c as String)
            22 -> AssetDownloader.a(b_4 as DownloadRequest, c as AssetDownloader, d as AssetDownloadListener)
            23 -> `BaseAdLoader$assetDownloadListener$1`.b(
                b_4 as BaseAdLoader,
                c as DownloadRequest,
                d as AssetDownloadListener.DownloadError
            )
            24 -> VungleWebClient.b(b_4 as VungleWebClient, c as Handler, d as WebView)

            // Posts the token list as JSON to an email-check endpoint and reports either the
            // parsed response array or an error back to the callback.
            25 -> {
                val controller = (b_4 as CoppaImpl).controller
                val tokens = d as List<*>
                // The callback may be null; both reporting paths below check it with ?.let, so
                // with no callback the request still runs but its outcome is dropped.
                val holder = ResultHolder(c as ResultCallback?)
                try {
                    val jsonRequest = JSONObject()
                    val tokensArr = JSONArray()
                    for (token in tokens) {
                        // Each token must be a String; any other element throws
                        // ClassCastException, which the outer catch turns into an error callback.
                        tokensArr.put(token as String)
                    }
                    jsonRequest.putOpt("token", tokensArr)
                    // The HTTP client is created lazily and read a second time under the
                    // controller's lock, so two tasks racing here create at most one client and
                    // both use the stored one.
                    var restClient = controller.httpClient
                    if (restClient == null) {
                        synchronized(controller) {
                            restClient = controller.httpClient
                            if (restClient == null) {
                                restClient = controller.createHttpClient()
                                controller.httpClient = restClient
                            }
                        }
                    }
                    val hostConfig = controller.hostConfig
                    val appId = controller.appIdProvider.appId()
                    val call = HttpCall(
                        restClient,
                        BufferedEvent.Builder().apply {
                            // The {app_id} placeholder is replaced after the path is appended: for
                            // a base B and app id 42 the URL becomes B followed by
                            // api/42/email/check/, with nothing inserted between them.
                            url(
                                ((hostConfig as games.my.mrgs.internal.i_2).c() + "api/{app_id}/email/check/")
                                    .replace("{app_id}", appId)
                            )
                            method(
                                Method.POST,
                                BufferedEvent.BodyFactory.create(
                                    MediaType.APPLICATION_JSON,
                                    jsonRequest.toString()
                                )
                            )
                        }.build()
                    )
                    val response = call.execute()
                    // A non-success status, an empty body and a body without a response key all
                    // throw IllegalArgumentException so that they share the single error path in
                    // the catch.
                    if (!response.isSuccessful()) {
                        throw IllegalArgumentException("Http request failed, code: ${response.code} message: ${response.message}")
                    }
                    val json = response.body
                    if (StringUtils.isEmpty(json)) {
                        throw IllegalArgumentException("Http body is empty")
                    }
                    val body = JSONObject(json)
                    if (body.has("response")) {
                        val jsonArray = body.getJSONArray("response")
                        holder.callback?.let {
                            val result = CheckResponse(jsonArray)
                            // Success is delivered by posting a DispatchRunnable of kind 3 that
                            // carries the callback and a CheckResponse built from the array,
                            // instead of calling the callback directly.
                            Dispatcher.post(DispatchRunnable(3, it, result))
                        }
                    } else {
                        throw IllegalArgumentException("Response is null")
                    }
                } catch (e: Throwable) {
                    // Any Throwable, including the deliberate throws above, becomes an MRGSError
                    // with code 4 and the original message, posted through Dispatcher to the
                    // callback.
                    val error = Exception(e.message, e)
                    holder.callback?.let {
                        val wrap = MRGSError(4, error.message)
                        Dispatcher.post(com.vungle.ads.internal.session.a_2(5, it, wrap))
                    }
                }
            }

            26 -> {
                val mrgsDidomi = b_4 as MRGSDidomiImpl
                val activity = c as FragmentActivity
                val views = d as MRGSDidomi.Views?
                try {
                    // A null views argument passes null as the original view; exceptions are
                    // logged and swallowed, so the caller gets no failure signal.
                    mrgsDidomi.b.showPreferences(activity, views?.originalView)
                } catch (e: Exception) {
                    MRGSLog.error("MRGSDidomi#showPreferences failed, cause: " + e.message, e)
                }
            }

            27 -> {
                b_4 as EventSender
                val eventCommand = c as EventCommand
                val callback = d as Consumer<*>

                // Reachability above zero counts as connected; with no connection no request is
                // made and result stays false.
                val connected = MRGSDevice.getInstance().getReachability() > 0
                var result = false
                if (connected) {
                    try {
                        val service = MRGService.getInstance() as b0_2
                        val path = QueryEncoder.encode(eventCommand.queryParams, null)
                        // The event goes over HTTPS to pub/gdpr.php on the service host, with the
                        // command's query parameters encoded into the query string after the
                        // question mark.
                        val url = "https://" + service.b_4.b() + "pub/gdpr.php" + "?" + path
                        val restClient = MRGSRestClient(
                            url,
                            HttpsURLConnection.getDefaultSSLSocketFactory(),
                            HostProvider.b()
                        )
                        // Form parameters go into the client's list a and headers go through
                        // a(key, value); a key or value that is not a String makes the cast throw,
                        // and the send then counts as failed.
                        for ((key, value) in eventCommand.formParams.entries) {
                            restClient.a.add(NameValuePair(key as String, value as String))
                        }
                        for ((key, value) in eventCommand.headerParams.entries) {
                            restClient.a(key as String, value as String)
                        }
                        restClient.b(MRGSRestClient.RequestMethod.POST)
                        // Only status 200 counts as success; any other code, including other 2xx
                        // codes, leaves result false.
                        result = restClient.e == 200
                    } catch (e: Throwable) {
                        Log.e("MRGSGDPR.EventSender", "Could not send event, cause: $e")
                    }
                }

                // The callback is posted once per run whether or not the send succeeded, with
                // false after no connection, an exception or a non-200 status.
                Dispatcher.post(x9_2(2, callback, result))
            }

            28 -> InternalGAMFullscreenAd.h(
                b_4 as InternalGAMFullscreenAd,
                c as Activity,
                d as InternalGAMFullscreenAdPresentListener
            )

            else -> BaseCompositeMeasurer.a(b_4 as BaseCompositeMeasurer, c as Handler, d as Runnable)
        }
    }
}
