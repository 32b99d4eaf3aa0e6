/*
 * Routes many unrelated single-method callback interfaces through one class, so a single object
 * can be passed wherever any of them is expected. Each override casts the stored object b to the
 * type its case expects and calls into it, and the overrides shared by several uses branch on the
 * integer a. Both fields are fixed at construction, so a wrong a or a b of the wrong type shows up
 * only as a cast failure when the callback fires. The largest branch, apply case 12, writes a
 * gzip-compressed JSON body over HTTP and turns the reply into a status, a redirect location and a
 * wait time. Other branches read database cursors, run storage steps, and relay ad, media,
 * accessibility and window-inset events.
 */
package androidx.activity.result

import android.database.Cursor
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewConfiguration
import androidx.arch.core.util.Function
import androidx.core.util.Supplier
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityManagerCompat
import androidx.fragment.app.FragmentKt
import androidx.fragment.app.FragmentResultListener
import backend.LogLambdaFactory
import com.applovin.impl.d0_2
import com.applovin.impl.g4_2
import com.applovin.impl.p1
import com.applovin.impl.q2_2
import com.applovin.impl.v4_2
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.braviria.internal.h2_2
import com.bytedance.sdk.openadsdk.api.init.BiddingTokenCallback
import com.drabenex.xmediator.core.domain.adprovider.i_2
import com.drabenex.xmediator.core.domain.core.EitherKt
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.google_ads.XMediatorGoogleUMPCMPProvider
import com.drabenex.xmediator.mediation.google_ads.internal.a0_2
import com.drabenex.xmediator.mediation.google_ads.internal.s
import com.drabenex.xmediator.mediation.google_ads.internal.y_2
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.exoplayer2.e1_2
import com.google.android.exoplayer2.g0_2
import com.google.android.exoplayer2.r0_2
import com.google.android.exoplayer2.source.l_2
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.material.search.SearchBar
import com.google.android.material.search.SearchView
import com.google.android.ump.ConsentInformation
import com.google.firebase.encoders.EncodingException
import com.ironsource.adapters.pangle.PangleAdapter
import com.ironsource.h9_2
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.sdk.controller.v
import com.ironsource.ue
import com.tapjoy.TJCacheListener
import com.tapjoy.TJPlacementRequestListener
import extractor.Seeker
import extractor.StreamMetadata
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import json.CoroutineBuilders
import kotlin.collections.m0_2
import kotlinx.coroutines.q_2
import loading.Lazy
import logging.Logging
import persistence.EventStore
import persistence.MetricsStore
import persistence.ModuleRegistry
import scheduling.Uploader
import scheduling.WorkInitializer
import synchronization.SynchronizationGuard
import transport.TransportBackend
import util.ActivityResultListener
import util.WaterfallInstanceRequest
import widget.UserImpl

/**
 * Shared implementation of many single-method callbacks; [a] selects which body runs and [b] holds
 * the object that body works on.
 */
@Suppress("UNCHECKED_CAST")
class b(@JvmField val b: Any?, @JvmField val a: Int) :
    ActivityResultCallback<Any?>, Supplier<Any?>, FragmentResultListener, g4_2.b,
    MaxAdapter.OnCompletionListener, d0_2.c, Function<Any?, Any?>, AppLovinAdClickListener,
    ConsentInformation.OnConsentInfoUpdateSuccessListener, OnPaidEventListener,
    OnUserEarnedRewardListener, SynchronizationGuard.CriticalSection<Any?>, ModuleRegistry.Function<Any?, Any?>,
    WaterfallInstanceRequest.Event<Any?>, Seeker.TimeConverter, l_2.a_2, Lazy.Listener,
    AccessibilityManagerCompat.TouchExplorationStateChangeListener, UserImpl.InsetsListener, BiddingTokenCallback,
    h9_2.d_2, TJCacheListener, OnApplyWindowInsetsListener {

    /**
     * Ignores a and passes b, cast to p1, together with the view to the static p1.h.
     */
    override fun a(view: View) {
        p1.h(b as p1, view)
    }

    /**
     * Logs the click at debug level with an i_2 built from the constant 20, the adapter and the
     * ad, then notifies the adapter's listener e if one is set; with no listener the click is only
     * logged.
     */
    override fun adClicked(ad: AppLovinAd?) {
        val adapter = b as com.drabenex.xmediator.mediation.applovin.internal.b
        XMediatorLogger.debug_brL6HTI(
            com.drabenex.xmediator.mediation.applovin.internal.p_2.a,
            i_2(20, adapter, ad)
        )
        // Reads the property once into a local so the null check and the call see the same value.
        val listener = adapter.e
        if (listener != null) {
            listener.onClicked()
        }
    }

    /**
     * The token is passed on as received, including when it is null.
     */
    override fun onBiddingTokenCollected(token: String?) {
        PangleAdapter.c(b as BiddingDataCallback, token)
    }

    override fun onTouchExplorationStateChanged(z: Boolean) {
        val searchBar: View = b as SearchBar
        val p = SearchBar.p
        // The search bar becomes focusable in touch mode exactly when touch exploration is turned
        // on, and loses that when it is turned off.
        searchBar.setFocusableInTouchMode(z)
    }

    /**
     * Branches on a: 12 performs the upload request, 6 forwards to q2_2.x, 17 groups cursor rows
     * into a map, and every other value records dropped events from a cursor.
     */
    override fun apply(o: Any?): Any? {
        return when (a) {
            12 -> {
                // Sends the gzip-compressed JSON request and maps the outcome to a response.
                val backend = b as TransportBackend
                val request = o as TransportBackend.HttpRequest
                val url = request.url
                val requestTag = Logging.getTag("CctTransportBackend")
                if (Log.isLoggable(requestTag, 4)) {
                    Log.i(requestTag, String.format("Making request to: %s", url))
                }
                // The connection is configured before anything is sent, because the request starts
                // once the output stream is first requested below.
                val connection = request.url.openConnection() as HttpURLConnection
                // Connect timeout is fixed at 30 seconds, while the read timeout comes from the
                // backend.
                connection.setConnectTimeout(30000)
                connection.setReadTimeout(backend.readTimeout)
                connection.setDoOutput(true)
                // Redirects are not followed automatically, so a 301, 302 or 307 reaches the code
                // below and is returned to the caller together with its Location.
                connection.setInstanceFollowRedirects(false)
                connection.setRequestMethod("POST")
                connection.setRequestProperty(
                    "User-Agent",
                    String.format("datatransport/%s android/", "3.1.9")
                )
                connection.setRequestProperty("Content-Encoding", "gzip")
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("Accept-Encoding", "gzip")
                val apiKey: String? = request.apiKey
                // The API key header is added only when the request carries a key.
                if (apiKey != null) {
                    connection.setRequestProperty("X-Goog-Api-Key", apiKey)
                }
                // Only writing the body is guarded. Connection failures map to 500 and encoding or
                // other I/O failures map to 400. ConnectException and UnknownHostException extend
                // IOException, so their catches must come before the IOException catch or they
                // would be reported as 400.
                try {
                    // The nested use blocks close the gzip stream, which finishes the compressed
                    // data, before the connection's output stream is closed and the request
                    // completes.
                    connection.getOutputStream().use { outputStream ->
                        GZIPOutputStream(outputStream).use { stream ->
                            val builder = backend.dataEncoder.builder
                            val requestBody = request.requestBody
                            val writer = BufferedWriter(OutputStreamWriter(stream))
                            // The encoding context is built from the backend's encoder settings,
                            // so object encoders, value encoders, the fallback and null handling
                            // match the backend's own configuration.
                            val context = CoroutineBuilders(
                                writer,
                                builder.objectEncoders, builder.valueEncoders,
                                builder.fallbackEncoder, builder.ignoreNullValues
                            )
                            context.add(requestBody)
                            context.finish()
                            // The buffered writer is never closed, so this flush is what moves its
                            // buffered text into the gzip stream before that stream closes.
                            context.writer.flush()
                        }
                    }
                } catch (e: ConnectException) {
                    Logging.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
                    return TransportBackend.HttpResponse(500, null, 0L)
                } catch (e: UnknownHostException) {
                    Logging.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
                    return TransportBackend.HttpResponse(500, null, 0L)
                } catch (e: EncodingException) {
                    Logging.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
                    return TransportBackend.HttpResponse(400, null, 0L)
                } catch (e: IOException) {
                    Logging.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
                    return TransportBackend.HttpResponse(400, null, 0L)
                }
                // Reading the response code waits for the server; failures from here on are not
                // caught and propagate out of apply.
                val responseCode = connection.getResponseCode()
                val statusTag = Logging.getTag("CctTransportBackend")
                if (Log.isLoggable(statusTag, 4)) {
                    Log.i(statusTag, String.format("Status Code: %d", responseCode))
                }
                Logging.debug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
                Logging.debug("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"))
                // Example: 200 parses the body for a wait time, 404 returns (404, no URL, 0), and
                // 301 skips to the Location handling below.
                if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
                    if (responseCode != 200) {
                        return TransportBackend.HttpResponse(responseCode, null, 0L)
                    }
                    connection.getInputStream().use { inputStream ->
                        val stream = if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                            GZIPInputStream(inputStream)
                        } else {
                            inputStream
                        }
                        stream.use {
                            // The JSON body supplies nextRequestWaitMillis, which the caller
                            // receives as the response's wait time.
                            val waitMillis = LogLambdaFactory.fromJson(BufferedReader(InputStreamReader(it)))
                                .nextRequestWaitMillis
                            return TransportBackend.HttpResponse(responseCode, null, waitMillis)
                        }
                    }
                }
                // Redirect path: the Location header becomes the response URL, and the wait time
                // is 0.
                val location = connection.getHeaderField("Location")
                return TransportBackend.HttpResponse(responseCode, URL(location), 0L)
            }
            // Forwards the v4_2 input to q2_2.x on b and returns its result.
            6 -> q2_2.x(b as q2_2, o as v4_2)
            17 -> {
                // Fills the caller's map in place, keyed by the long in column 0, with a HashSet
                // per key of entries made from the strings in columns 1 and 2. Example: rows
                // (5,"a","x"), (5,"b","y"), (7,"a","x") leave key 5 with two entries and key 7
                // with one. The cursor is read to its end but is not closed here.
                val map = b as MutableMap<Long, MutableSet<Any>>
                val cursor = o as Cursor
                val f = ModuleRegistry.DEFAULT
                while (cursor.moveToNext()) {
                    val l = cursor.getLong(0)
                    var set = map[l]
                    if (set == null) {
                        set = HashSet()
                        map[l] = set
                    }
                    set.add(ModuleRegistry.Entry(cursor.getString(1), cursor.getString(2)))
                }
                // The result is carried by the mutated map, so apply itself returns null.
                null
            }
            else -> {
                // Each row records a dropped event using the int in column 0 and the string in
                // column 1, always with the reason MAX_RETRIES_REACHED.
                val registry = b as ModuleRegistry
                val cursor = o as Cursor
                val f = ModuleRegistry.DEFAULT
                while (cursor.moveToNext()) {
                    val intValue = cursor.getInt(0)
                    val string = cursor.getString(1)
                    registry.recordDroppedEvent(intValue, LogEventDropped.Reason.MAX_RETRIES_REACHED, string)
                }
                null
            }
        }
    }

    override fun a(z: Boolean, o: Any?, o1: Any?) {
        // Forwards the flag and both values to g4_2.d together with b.
        g4_2.d(b as g4_2.a_2, z, o, o1)
    }

    /**
     * Branches on a: 13 returns the event store's cleanUp result, 14 resets the uploader's metrics
     * and returns null, 15 returns the loaded metrics, and any other value schedules work.
     */
    override fun execute(): Any? {
        return when (a) {
            13 -> (b as EventStore).cleanUp()
            14 -> {
                (b as Uploader).metricsStore.resetMetrics()
                null
            }
            15 -> (b as MetricsStore).loadMetrics()
            else -> {
                val initializer = b as WorkInitializer
                // Every active context from the event store is handed to the scheduler with the
                // value 1, and the method returns null.
                for (context in initializer.eventStore.loadActiveContexts()) {
                    initializer.scheduler.schedule(context, 1)
                }
                null
            }
        }
    }

    override fun onUserEarnedReward(reward: RewardItem) {
        val adapter = b as y_2
        // The reward is recorded on adapter.h before any listener is called.
        adapter.h.a(com.drabenex.xmediator.mediation.google_ads.internal.r0_2(5))
        val logger = adapter.h
        val rewardListener = adapter.rewardListener
        // Without a reward listener, the event goes to a0_2.j with the logger and the callback
        // name.
        if (rewardListener != null) {
            rewardListener.onEarnReward()
        } else {
            a0_2.j(logger, "onEarnReward")
        }
    }

    override fun onCompletion(
        status: MaxAdapter.InitializationStatus?,
        message: String?,
    ) {
        // Forwards the status and message with b cast to g4_2.
        com.applovin.impl.mediation.e.b(b as g4_2, status, message)
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return when (a) {
            // Case 0 returns whatever h2_2.a produces. Any other value lets SearchView.e act on
            // the insets, then returns them unchanged so they keep propagating.
            0 -> h2_2.a(b as h2_2, view, insets)
            else -> {
                SearchView.e(b as SearchView, insets)
                insets
            }
        }
    }

    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        // Hands the request key and bundle, together with the stored two-argument function, to
        // FragmentKt.a.
        FragmentKt.a(b as Function2<String, Bundle, Unit>, requestKey, bundle)
    }

    override fun onConsentInfoUpdateSuccess() {
        val deferred = b as q_2<Any?>
        val providerState = XMediatorGoogleUMPCMPProvider.a
        // Completes the waiting deferred with a successful Unit, so whoever awaits the consent
        // update resumes.
        deferred.j(EitherKt.success(Unit))
    }

    override fun onPaidEvent(value: AdValue) {
        when (a) {
            // Case 9 records the value on adapter.i and passes it with adapter.f.n to a0_2.g. Any
            // other value takes the branch below.
            9 -> {
                val adapter = b as com.drabenex.xmediator.mediation.google_ads.internal.T
                adapter.i.a(com.drabenex.xmediator.mediation.google_ads.internal.f_2(value, 2))
                val n = adapter.f.n
                a0_2.g(adapter, adapter.i, n, value)
            }
            else -> {
                val adapter = b as s
                adapter.d.a(com.drabenex.xmediator.mediation.google_ads.internal.f_2(value, 3))
                val n = adapter.b.n
                val logger = adapter.d
                // The impression is reported only when adapter.b.n is true, otherwise the value is
                // just recorded on adapter.d.
                if (n) {
                    val listener = adapter.g
                    if (listener != null) {
                        listener.onNetworkImpression(
                            AdapterImpressionInfo(
                                value.valueMicros / 1000.0f,
                                m0_2.f()
                            )
                        )
                    } else {
                        // Without an impression listener, the event goes to a0_2.j with the logger
                        // and the callback name.
                        a0_2.j(logger, "onPaidEvent")
                    }
                }
            }
        }
    }

    override fun invoke(o: Any?) {
        // Branches on a to deliver an event to the listener o: 19 sends b as the metadata, 20
        // reads P from the component's enclosing object at call time, and any other value sends b
        // as device info.
        when (a) {
            19 -> {
                val metadata = b as r0_2
                val listener = o as e1_2.c
                val m0 = g0_2.m0
                listener.onMediaMetadataChanged(metadata)
            }
            20 -> {
                val componentListener = b as g0_2.b
                (o as e1_2.c).onMediaMetadataChanged(componentListener.`this$0`.P)
            }
            else -> {
                val deviceInfo = b as com.google.android.exoplayer2.p_2
                (o as e1_2.c).onDeviceInfoChanged(deviceInfo)
            }
        }
    }

    override fun timeUsToTargetTime(j: Long): Long {
        val metadata = b as StreamMetadata
        // Converts microseconds to a sample index, multiplying before dividing so whole-second
        // truncation does not happen first, then clamps to the range 0 to totalSamples-1. Example:
        // at 44100 Hz, 500000 µs gives 22050, and a time past the end gives the last sample.
        return ActivityResultListener.clamp(j * metadata.sampleRate / 1000000L, 0L, metadata.totalSamples - 1L)
    }

    override fun a(report: ue) {
        // Forwards the report to v.j together with b.
        v.j(b as v, report)
    }

    /**
     * The status value is ignored, so completion is reported for every status.
     */
    override fun onCachingComplete(status: Int) {
        (b as TJPlacementRequestListener).onCachingCompleted()
    }

    override fun get(): Any? {
        // The velocity is read from the configuration on each call and returned boxed.
        return (b as ViewConfiguration).scaledMinimumFlingVelocity
    }

    override fun onActivityResult(result: Any?) {
        // Passes the result and the stored one-argument function to ActivityResultCallerKt.b.
        ActivityResultCallerKt.b(result, b as Function1<Any?, Unit>)
    }

    /**
     * Pads the SearchView's g with the horizontal system-window insets added to its initial
     * padding, while top and bottom keep the initial values and the insets are returned
     * unconsumed.
     */
    override fun applyInsetPadding(
        view: View,
        insets: WindowInsetsCompat,
        initialPadding: UserImpl.RelativePadding,
    ): WindowInsetsCompat {
        val targetView = (b as SearchView).g
        val isRtl = UserImpl.isLayoutRtl(targetView)
        // Start and end are mapped to left and right by layout direction. Example: in RTL with
        // start 8, end 16, left inset 0 and right inset 24, the padding becomes left 16 and right
        // 32.
        val l = if (isRtl) initialPadding.end else initialPadding.start
        val r = if (isRtl) initialPadding.start else initialPadding.end
        targetView.setPadding(
            insets.getSystemWindowInsetLeft() + l,
            initialPadding.top,
            insets.getSystemWindowInsetRight() + r,
            initialPadding.bottom
        )
        return insets
    }
}
