/*
 * Adapts one object to many single-method callback interfaces: each instance holds a payload and a
 * kind number, and each callback casts the payload to the type it expects and acts on it. Methods
 * with several behaviours (onDrawableResult, execute, get, invoke, result) switch on kind, so the
 * kind given at construction must match the payload's runtime type, or the cast throws
 * ClassCastException. Both fields are set once and never change, so an instance always does the
 * same thing each time it is called. The secondary constructors only choose a payload and a kind
 * and then delegate to the primary one.
 */
package app.tasks2

import adloaders.BannerImageTask
import adloaders.NativeAdImageTask
import adloaders.StaticAdImageTask
import adquality.MessageSupplier
import analytics.AnalyticsDispatcher
import analytics.PlaybackMetricsListener
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.Base64
import android.view.Display
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.z_2
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import bytes.ParsableBytes
import captions.CaptionReader
import codecs.CodecDescriptor
import codecs.CodecMimeTypes
import codecs.CodecScorer
import com.applovin.impl.y9_2
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.shadow.okhttp3.Call
import com.applovin.shadow.okhttp3.EventListener
import com.applovin.shadow.okhttp3.internal.Util
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped.Reason
import com.google.android.exoplayer2.PlaybackException
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.internal.ads.fr1
import com.google.android.gms.tasks.OnSuccessListener
import com.google.common.collect.ImmutableList
import com.google.firebase.FirebaseApp
import com.ironsource.adapters.applovin.AppLovinAdapter
import com.ironsource.adapters.fyber.FyberAdapter
import com.ironsource.dj_2
import components.InstanceFactory
import components.QualifiedKey
import eventstore.LocalEventStore
import extractors.TransportStreamReader
import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSLog
import games.my.mrgs.advertising.internal.v
import games.my.mrgs.internal.api.t_2
import guard.GuardedWork
import heartbeat.HeartbeatController
import holders.ValueHolder
import imageloading.ImageCallback
import imageresults.LoadResult
import installations.InstallationsService
import installations.InstallationsStorage
import io.bidmachine.protobuf.sdk.MetricRequirement
import io.bidmachine.protobuf.sdk.VisibilityMetric
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.Executor
import mediasource.LoadData
import mediasource.LoadInfo
import mediautil.ListenerEvent
import mediautil.MediaLog
import metrics.UploadMetrics
import org.json.JSONException
import org.json.JSONObject
import app.priority.PriorityMapping
import sei.SeiMessageConsumer
import selection.SelectionParameters
import selection.TrackInfo
import selection.TrackInfoFactory
import tracks.TrackGroupData
import transport.DeliveryContext
import udid.UdidResult

class MultiTaskHandler(@JvmField val payload: Any?, @JvmField val kind: Int) :
    OnSuccessListener<Any?>,
    AppLovinSdk.SdkInitializationListener,
    InstanceFactory,
    OnApplyWindowInsetsListener,
    GuardedWork,
    com.vungle.ads.internal.ui.view.b_2,
    CodecScorer,
    OnFyberMarketplaceInitializedListener,
    ImageCallback,
    MRGSDevice.CallbackOpenUDID,
    ListenerEvent,
    SeiMessageConsumer,
    EventListener.Factory,
    TrackInfoFactory,
    MessageSupplier {

    /**
     * Keeps only the t_2 payload and fixes kind to 24; the six strings are not stored.
     */
    constructor(
        payload: t_2,
        first: String,
        second: String,
        third: String,
        fourth: String,
        fifth: String,
        sixth: String
    ) : this(payload, 24)

    /**
     * Stores the given payload and kind unchanged; the dispatcher is not stored.
     */
    constructor(dispatcher: AnalyticsDispatcher, payload: Any?, kind: Int) : this(payload, kind)

    /**
     * Stores only loadData, with kind 22, which invoke handles in its else branch by copying the
     * data type to the listener.
     */
    constructor(
        dispatcher: AnalyticsDispatcher,
        loadInfo: LoadInfo,
        loadData: LoadData,
        error: IOException,
        wasCanceled: Boolean
    ) : this(loadData, 22)

    override fun a(x: Float, y: Float) {
        // Passes the coordinates straight to a static helper along with the payload, which must be
        // an m_2.
        com.vungle.ads.internal.ui.view.m_2.a(this.payload as com.vungle.ads.internal.ui.view.m_2, x, y)
    }

    /**
     * Returns 1 only when the codec's MIME type equals the format's n field or its alternative
     * MIME type, and the codec also supports both the format (with the false flag) and its codecs;
     * any other case gives 0. For example, a matching MIME type with codecs that are not supported
     * still scores 0.
     */
    override fun matchesFilter(candidate: Any?): Int {
        val format = this.payload as io.bidmachine.media3.common.b_2
        val codec = candidate as CodecDescriptor
        val mimeType = codec.mimeType
        if (mimeType != format.n && mimeType != CodecMimeTypes.alternativeMimeType(format)) {
            return 0
        }
        if (codec.supportsFormat(format, false) && codec.supportsCodecs(format)) {
            return 1
        }
        return 0
    }

    override fun create(container: z_2): Any? {
        // The payload is the key under which the Executor is looked up, so instances built with
        // different keys can give the service different executors.
        val executorKey = this.payload as QualifiedKey
        return InstallationsService(
            container.a(Context::class.java) as Context,
            (container.a(FirebaseApp::class.java) as FirebaseApp).getPersistenceKey(),
            container.e(QualifiedKey.unqualified(InstallationsStorage::class.java)),
            container.b(HeartbeatController::class.java),
            container.c(executorKey) as Executor
        )
    }

    override fun create(call: Call): EventListener {
        // Wraps the payload EventListener for this call through Util.a.
        return Util.a(this.payload as EventListener, call)
    }

    override fun onDrawableResult(result: LoadResult) {
        // Kind 14 handles banner images, 15 static ad images, and any other kind native ad images.
        when (kind) {
            14 -> {
                val task = this.payload as BannerImageTask
                if (result.isSuccess()) {
                    // The view is held weakly, so it may already be gone when the load finishes;
                    // in that case the image is dropped quietly.
                    val view = task.viewRef.get() as games.my.mrgs.advertising.internal.o_2?
                    if (result.isSuccess() && view != null) {
                        val drawable = result.getValue() as Drawable
                        view.d.setImageDrawable(drawable)
                        // 0 is View.VISIBLE, so the image view is shown only once it has a
                        // drawable.
                        view.d.visibility = 0
                    }
                }
            }
            15 -> {
                val task = this.payload as StaticAdImageTask
                if (result.isSuccess()) {
                    // The result is stored on the task before the fragment check, so it is kept
                    // even if the fragment has already been collected.
                    task.image = result
                    val fragment = (task.viewRef as WeakReference<*>).get() as games.my.mrgs.advertising.internal.q_2?
                    if ((task.image as LoadResult).isSuccess() && fragment != null) {
                        val width = ((task.image as LoadResult).getValue() as BitmapDrawable).bitmap.width.toFloat()
                        val height = ((task.image as LoadResult).getValue() as BitmapDrawable).bitmap.height.toFloat()
                        MRGSLog.d("MRGSAdvertising StaticAdsFragment : w - $width h - $height")
                        val measuredWidth = fragment.a.measuredWidth
                        val measuredHeight = fragment.a.measuredHeight
                        // Fit the image into the container, keeping its aspect ratio, and centre it
                        val scale = Math.min(measuredWidth / width, measuredHeight / height)
                        val scaledWidth = (width * scale).toInt()
                        val scaledHeight = (height * scale).toInt()
                        val params = FrameLayout.LayoutParams(scaledWidth, scaledHeight)
                        val layoutParams = fragment.b.layoutParams as FrameLayout.LayoutParams
                        val left = (measuredWidth - scaledWidth) / 2
                        params.leftMargin = left
                        val top = (measuredHeight - scaledHeight) / 2
                        params.topMargin = top
                        // The centring offsets are added to the margins already on the view's
                        // layout params, so existing spacing is kept rather than replaced; right
                        // and bottom start at 0, so += just copies the old values.
                        params.leftMargin = left + layoutParams.leftMargin
                        params.topMargin = top + layoutParams.topMargin
                        params.rightMargin += layoutParams.rightMargin
                        params.bottomMargin += layoutParams.bottomMargin
                        MRGSLog.d(
                            "MRGSAdvertising frameParams : lmargin - " + params.leftMargin + " tmargin - " +
                                params.topMargin
                        )
                        fragment.b.layoutParams = params
                        fragment.b.requestLayout()
                        if (Build.VERSION.SDK_INT >= 28) {
                            // The insets listener is attached only on API 28 and above.
                            fragment.b.setOnApplyWindowInsetsListener(dj_2(fragment, 4))
                        }
                        val drawable = (task.image as LoadResult).getValue() as Drawable
                        fragment.d.setImageDrawable(drawable)
                        fragment.e.visibility = 0
                        val listener = task.listener as ValueHolder?
                        if (listener != null) {
                            // The display listener is optional and fires only after the drawable
                            // is set and the container is made visible.
                            listener.onDisplayed(fragment.activity)
                        }
                    }
                } else {
                    // On a failed load, -10 and the ad data's a field are passed to l_2.k.
                    games.my.mrgs.advertising.internal.l_2.k(
                        -10,
                        (task.adData as games.my.mrgs.advertising.internal.j_2).a
                    )
                }
            }
            else -> {
                val task = this.payload as NativeAdImageTask
                if (result.isSuccess()) {
                    val adView = task.viewRef.get() as v?
                    val image = result.getValue() as LoadResult
                    if (adView != null && image.isSuccess()) {
                        // imageShown is set only when the view still exists and the inner result
                        // succeeded.
                        task.imageShown = true
                        val drawable = image.getValue() as Drawable
                        adView.c.setImageDrawable(drawable)
                    }
                } else {
                    games.my.mrgs.advertising.internal.l_2.k(-10, task.adData.a)
                }
            }
        }
    }

    override fun sendEvent(presentationTimeUs: Long, data: ParsableBytes) {
        // Forwards the timestamped bytes to every caption output the stream reader currently
        // holds.
        CaptionReader.consume(
            presentationTimeUs,
            data,
            (payload as TransportStreamReader).captionOutputs
        )
    }

    override fun execute(): Any? {
        when (kind) {
            // Kind 6 reads the dropped-event counters inside a transaction and builds them into an
            // UploadMetrics through the y9_2 row callback, which fills the map and holder prepared
            // above.
            6 -> {
                val store = payload as LocalEventStore
                val defaultCount = UploadMetrics.defaultCount
                val metricsHolder = ValueHolder(20, false)
                metricsHolder.window = null
                metricsHolder.content = ArrayList<Any?>()
                metricsHolder.delegate = null
                metricsHolder.namespace = ""
                val map = HashMap<Any?, Any?>()
                val database = store.getDatabase()
                database.beginTransaction()
                try {
                    val metrics = LocalEventStore.withCursor(
                        database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            arrayOf<String>()
                        ),
                        y9_2(13, store, map, metricsHolder)
                    ) as UploadMetrics
                    database.setTransactionSuccessful()
                    // The return inside try still runs the finally block, so the transaction is
                    // committed because it was marked successful first; if an exception is thrown,
                    // endTransaction rolls it back.
                    return metrics
                } finally {
                    database.endTransaction()
                }
            }
            7 -> {
                val store = payload as LocalEventStore
                // Example: at clock time 10000 with maxEventAgeMs 3000 the cutoff is 7000, so
                // every event stamped before 7000 counts as too old.
                val cutoff = store.clock.getTime() - store.config.maxEventAgeMs
                val database = store.getDatabase()
                database.beginTransaction()
                try {
                    // The same argument array is used for the count and the delete, so within one
                    // transaction the rows recorded as dropped are the rows that get deleted.
                    val args = arrayOf(cutoff.toString())
                    val cursor = database.rawQuery(
                        "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                        args
                    )
                    try {
                        while (cursor.moveToNext()) {
                            val count = cursor.getInt(0)
                            val transportName = cursor.getString(1)
                            // Each transport gets one MESSAGE_TOO_OLD record carrying the number
                            // of its expired events.
                            store.recordDroppedEvents(count, Reason.MESSAGE_TOO_OLD, transportName)
                        }
                    } finally {
                        // The cursor is closed before the delete runs, even if recording throws.
                        cursor.close()
                    }
                    val deleted = database.delete("events", "timestamp_ms < ?", args)
                    database.setTransactionSuccessful()
                    // Returns the number of deleted event rows as the task result.
                    return deleted
                } finally {
                    database.endTransaction()
                }
            }
            8 -> {
                // The LocalEventStore is read from the payload's i field.
                val store = (payload as com.google.android.gms.internal.consent_sdk.d_2).i as LocalEventStore
                val database = store.getDatabase()
                database.beginTransaction()
                try {
                    // Clearing the counters and stamping last_metrics_upload_ms share one
                    // transaction, so either both are applied or neither is.
                    database.compileStatement("DELETE FROM log_event_dropped").execute()
                    database.compileStatement(
                        "UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime()
                    ).execute()
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                return null
            }
            else -> {
                val holder = payload as ValueHolder
                val database = (holder.content as LocalEventStore).getDatabase()
                database.beginTransaction()
                val list = try {
                    // The join with events keeps only transport contexts that still have at least
                    // one event, and distinct removes the duplicates the join produces.
                    val cursor = database.rawQuery(
                        "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        arrayOf<String>()
                    )
                    val contexts = try {
                        val items = ArrayList<Any?>()
                        while (cursor.moveToNext()) {
                            val builder = DeliveryContext.builder()
                            builder.setBackendName(cursor.getString(1))
                            builder.priority = PriorityMapping.fromValue(cursor.getInt(2))
                            val string = cursor.getString(3)
                            // Flag 0 is Base64.DEFAULT; a null extras column stays null instead of
                            // becoming an empty array.
                            builder.extras = if (string == null) null else Base64.decode(string, 0)
                            items.add(builder.build())
                        }
                        items
                    } finally {
                        cursor.close()
                    }
                    database.setTransactionSuccessful()
                    contexts
                } finally {
                    database.endTransaction()
                }
                // The contexts are handed to the delegate only after the transaction has ended, so
                // the database is not held while those calls run.
                val size = list.size
                var i = 0
                while (i < size) {
                    val context = list[i] as DeliveryContext
                    i++
                    (holder.delegate as io.ktor.client.plugins.api.d_2).F(context, 1, false)
                }
                return null
            }
        }
    }

    fun updateRefreshRate(display: Display?) {
        val helper = payload as FrameReleaseHelper
        if (display != null) {
            // Example: a 60 Hz display gives 1e9 / 60 = 16666666 ns per frame and an offset of
            // 16666666 * 80 / 100 = 13333332 ns.
            val durationNs = (1E9 / display.refreshRate).toLong()
            helper.vsyncDurationNs = durationNs
            // The vsync offset is 80% of the frame duration
            helper.vsyncOffsetNs = durationNs * 80L / 100L
            return
        }
        MediaLog.warn("VideoFrameReleaseHelper", "Unable to query display refresh rate")
        // With no display there is no rate to derive timing from, so both fields get the fixed
        // value -9223372036854775807, which is Long.MIN_VALUE + 1.
        helper.vsyncDurationNs = -9223372036854775807L
        helper.vsyncOffsetNs = -9223372036854775807L
    }

    override fun get(): Any {
        // Builds an error message string: kind 28 names the unsupported metric case, any other
        // kind names the unsupported visibility scope.
        return when (kind) {
            28 -> {
                "Unsupported Metric - ${(payload as MetricRequirement).metricCase.name}, it must be GeometryMetric or VisibilityMetric or LifecycleMetric or OverlapMetric"
            }
            else -> {
                "Unsupported VisibilityScope - ${(payload as VisibilityMetric.VisibilityScope).name}"
            }
        }
    }

    override fun invoke(listener: Any?) {
        when (kind) {
            // Kind 20 stores the playback error on the listener as pending.
            20 -> {
                val error = payload as PlaybackException
                (listener as PlaybackMetricsListener).pendingError = error
            }
            21 -> {
                val counters = payload as fr1
                val metrics = listener as PlaybackMetricsListener
                // The payload's h and f counters are added to the listener's running totals rather
                // than replacing them, so repeated calls accumulate.
                metrics.droppedFrames += counters.h
                metrics.playedFrames += counters.f
            }
            else -> {
                // Every other kind, including 22 from the load-error constructor, records only the
                // load's data type.
                val loadData = payload as LoadData
                val metrics = listener as PlaybackMetricsListener
                metrics.lastDataType = loadData.dataType
            }
        }
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Returns whatever insets the static helper produces for the payload and view.
        return com.vungle.ads.internal.ui.l_2.a(payload as com.vungle.ads.internal.ui.l_2, view, insets)
    }

    override fun onFyberMarketplaceInitialized(status: OnFyberMarketplaceInitializedListener.FyberInitStatus) {
        // Passes the init status to the static FyberAdapter.b along with the adapter payload.
        FyberAdapter.b(payload as FyberAdapter, status)
    }

    override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
        // Passes the SDK configuration to the static AppLovinAdapter.b along with the adapter
        // payload.
        AppLovinAdapter.b(payload as AppLovinAdapter, configuration)
    }

    override fun onSuccess(result: Any?) {
        // The result must be an AppSetIdInfo; it is forwarded with the payload to a static helper.
        com.vungle.ads.internal.platform.c_2.a(
            payload as com.vungle.ads.internal.platform.c_2,
            result as AppSetIdInfo
        )
    }

    override fun result(udid: String?) {
        when (kind) {
            17 -> {
                (payload as games.my.mrgs.analytics.internal.h_2).accept(udid)
            }
            18 -> {
                val holder = payload as UdidResult
                holder.value = udid
                // received is set even when udid is null, so callers can tell "answered with null"
                // apart from "not answered yet".
                holder.received = true
            }
            else -> {
                payload as games.my.mrgs.internal.api.u_2
                try {
                    JSONObject()
                } catch (e: JSONException) {
                    e.printStackTrace()
                    return
                }
                throw NullPointerException()
            }
        }
    }

    override fun createTracks(
        rendererIndex: Int,
        group: TrackGroupData,
        trackSupport: IntArray
    ): List<Any> {
        val parameters = payload as SelectionParameters
        val builder = ImmutableList.builder<Any>()
        // Builds one TrackInfo per track in the group, so trackSupport must hold at least
        // group.length entries or the index throws.
        for (index in 0 until group.length) {
            builder.add(TrackInfo(rendererIndex, group, index, parameters, trackSupport[index]))
        }
        // The result is an ImmutableList in track order, so callers cannot change it.
        return builder.build()
    }
}
