/*
 * Routes one callback from one of several SDKs to the code that handles it, using three values
 * fixed at construction. The `kind` value picks the branch in the methods that several uses share:
 * `accept`, `call`, `result` and `invoke`. The `source` and `payload` values carry the captured
 * arguments, and every method casts them without checks. So the kind and objects passed to the
 * constructor must match the interface method the caller will later invoke, or the call fails with
 * a ClassCastException. Most methods forward straight to a static helper, while a few do their own
 * work: storing a downloaded model, updating saved records, building track lists and adding device
 * identifiers to tracker events.
 */
package com.applovin.mediation.adapters

import analytics.PlaybackListener

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import app.AppState
import app.TimeSource

import com.applovin.mediation.adapter.MaxAdapter
import com.facebook.appevents.ml.ModelManager
import com.facebook.internal.n0_2
import com.google.common.collect.ImmutableList
import com.moloco.sdk.publisher.MolocoInitStatus
import com.moloco.sdk.publisher.MolocoInitializationListener

import decoder.DecoderStats

import device.AdIdentifiers

import download.FileDownloader

import events.TrackedEvent

import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSUsers
import games.my.mrgs.MRGService
import games.my.mrgs.didomi.MRGSDidomi
import games.my.mrgs.didomi.internal.ui.ProxyPreferenceActivity
import games.my.mrgs.internal.b0_2
import games.my.mrgs.internal.mygames.MyGamesUtils
import games.my.mrgs.utils.optional.Consumer

import io.bidmachine.NetworkAdUnit
import io.bidmachine.ads.networks.gam.GAMLoader
import io.bidmachine.ads.networks.gam.InternalGAMAd
import io.bidmachine.media3.common.AudioAttributes
import io.bidmachine.media3.common.FlagSet
import io.bidmachine.media3.common.MediaMetadata
import io.bidmachine.media3.common.Player
import io.bidmachine.media3.common.TrackGroup
import io.bidmachine.media3.common.VideoSize
import io.bidmachine.media3.common.util.ListenerSet
import io.bidmachine.media3.exoplayer.DecoderCounters
import io.bidmachine.media3.exoplayer.analytics.AnalyticsListener
import io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector
import io.bidmachine.media3.exoplayer.audio.AudioSink
import io.bidmachine.media3.exoplayer.trackselection.DefaultTrackSelector
import io.bidmachine.rendering.ad.view.AdView
import io.bidmachine.rendering.ad.view.AdViewListener
import io.bidmachine.rendering.model.PrivacySheetParams
import io.bidmachine.util.Executable
import io.bidmachine.utils.lazy.LazyValue
import io.didomi.sdk.Didomi
import io.didomi.sdk.exceptions.DidomiNotReadyException
import io.didomi.sdk.functionalinterfaces.DidomiCallable
import io.didomi.sdk.lifecycle.`DidomiLifecycleHandler$createLifecycleObserver$lifecycleObserver$1`

import java.io.File

import listeners.ListenerList

import ml.LoadedModel

import org.json.JSONException
import org.json.JSONObject

import records.StoredRecord

import selection.TrackChooser

import storage.RecordManager
import storage.RecordStorage

import sync.SyncGuard

import text.Strings

import tracks.FormatGroup

import transport.DeliveryContext

import upload.EventUploader

import video.VideoDimensions

/**
 * The three fields are read-only, so an instance keeps no state beyond what it was built with, and
 * one instance can be called repeatedly with the same captured values.
 */
class CallbackDispatcher(
    @JvmField val kind: Int,
    @JvmField val source: Any?,
    @JvmField val payload: Any?
) :
    MolocoInitializationListener,
    FileDownloader.Callback,
    n0_2.a_2,
    SyncGuard.CriticalSection,
    ListenerList.Event,
    TrackChooser.TrackInfo.Factory,
    DidomiCallable,
    Consumer,
    MRGSDevice.CallbackOpenUDID,
    LazyValue,
    ListenerSet.Event,
    ListenerSet.IterationFinishedEvent,
    DefaultTrackSelector.TrackInfo.Factory,
    Executable {

    /**
     * Records the loaded model and the downloaded file on the handler before running its `h`
     * callback, so that callback can already read both `g` and `f`.
     */
    override fun onComplete(file: File) {
        val handler = source as ModelManager.a_2
        val model = payload as LoadedModel?
        handler.g = model
        handler.f = file
        val onPostExecute = handler.h
        // When `h` is null the handler only keeps the model and file, and nothing else happens.
        onPostExecute?.run()
    }

    /**
     * Kind 11 adds or removes a stored record, and every other kind passes the name and JSON event
     * to the tracker's `f`.
     */
    override fun accept(t: Any?) {
        when (kind) {
            11 -> {
                val manager = source as RecordManager
                val record = payload as StoredRecord?
                val remove = t as Boolean
                val storage = manager.storage
                // A `true` argument deletes the record; any other value removes and then re-adds
                // it, so it ends up at the tail of the saved list.
                if (remove) {
                    val list = storage.load()
                    RecordStorage.remove(list, record)
                    // Changes reach storage only through this full save of the list loaded just
                    // above.
                    storage.save(list)
                } else {
                    // Replace any existing copy of the record
                    val list = storage.load()
                    RecordStorage.remove(list, record)
                    list.add(record)
                    storage.save(list)
                }
            }

            else -> {
                val tracker = source as games.my.mrgs.tracker.c
                val name = payload as String?
                val event = t as JSONObject?
                tracker.f(name, event)
            }
        }
    }

    /**
     * Builds one text-track entry per format, pairing format `index` with `formatSupports[index]`,
     * so `formatSupports` needs at least `group.length` entries. For example, a group of 3 formats
     * yields a list of 3 entries, and an empty group yields an empty list.
     */
    override fun create(rendererIndex: Int, group: FormatGroup, formatSupports: IntArray): List<*> {
        val parameters = source as TrackChooser.Parameters
        val selectedAudioLanguage = payload as String?
        val builder = ImmutableList.Builder<Any>()
        for (index in 0 until group.length) {
            builder.add(
                TrackChooser.TextTrackInfo(
                    rendererIndex,
                    group,
                    index,
                    parameters,
                    formatSupports[index],
                    selectedAudioLanguage
                )
            )
        }
        // The list is immutable, so callers cannot change it.
        return builder.build()
    }

    /**
     * Kind 10 opens the preference proxy screen, and every other kind hands the Didomi instance
     * and activity to the lifecycle observer's `b`.
     */
    @Throws(DidomiNotReadyException::class)
    override fun call() {
        when (kind) {
            10 -> {
                val activity = source as Activity
                val views = payload as MRGSDidomi.Views?
                val view = views?.originalView
                val intent = Intent(activity, ProxyPreferenceActivity::class.java)
                intent.putExtra("view", view)
                activity.startActivity(intent)
            }

            else -> `DidomiLifecycleHandler$createLifecycleObserver$lifecycleObserver$1`.b(
                source as Didomi?,
                payload as FragmentActivity?
            )
        }
    }

    /**
     * Same role as the `FormatGroup` factory above, but for the player's `TrackGroup`;
     * `DefaultTrackSelector.c` builds the list from the same parameters-and-language pair.
     */
    override fun create(rendererIndex: Int, group: TrackGroup, formatSupports: IntArray): List<*> {
        return DefaultTrackSelector.c(
            source as DefaultTrackSelector.Parameters?,
            payload as String?,
            rendererIndex,
            group,
            formatSupports
        )
    }

    override fun execute(t: Any?) {
        AdView.w(source as AdView?, payload as PrivacySheetParams?, t as AdViewListener?)
    }

    /**
     * Hands this instance and the argument to a shared helper, which returns the boolean outcome.
     */
    override fun executeSafely(t: Any?): Boolean {
        return io.bidmachine.util.a_2.a(this, t)
    }

    /**
     * Resolves the lazy value by asking `GAMLoader.c` to pair the ad unit with the loaded ad.
     */
    override fun get(): Any? {
        return GAMLoader.c(source as NetworkAdUnit?, payload as InternalGAMAd?)
    }

    /**
     * Invoked with the flags gathered during one listener iteration and passed on to the
     * collector's `l0` together with the player.
     */
    override fun invoke(t: Any?, set: FlagSet) {
        DefaultAnalyticsCollector.l0(
            source as DefaultAnalyticsCollector?,
            payload as Player?,
            t as AnalyticsListener?,
            set
        )
    }

    override fun onMolocoInitializationStatus(molocoInitStatus: MolocoInitStatus) {
        MolocoMediationAdapter.g(
            source as MolocoMediationAdapter?,
            payload as MaxAdapter.OnCompletionListener?,
            molocoInitStatus
        )
    }

    /**
     * Receives the device id `s`. Kind 12 enriches a list of tracked events, and any other kind
     * fills a single JSON event in place.
     */
    override fun result(s: String?) {
        when (kind) {
            12 -> {
                val events = source as List<*>
                val consumer = payload as Consumer
                // The service instance is cast so that `e()` can be read, and its result is used
                // as the "appsflyerId" value.
                val instance = MRGService.getInstance() as b0_2
                // The identifiers are read once before the loop, so every event in the batch gets
                // the same values.
                val idfa = AdIdentifiers.getIdfa()
                val idfv = AdIdentifiers.getIdfv()
                val appsFlyerId = instance.e()
                val enriched = ArrayList<Any?>()
                for (event in events) {
                    val builder = TrackedEvent.Builder(event as TrackedEvent)
                    builder.set(s, "deviceId")
                    builder.set(idfa, "idfa")
                    builder.set(idfv, "idfv")
                    // An empty id is not written, so the event keeps whatever that field held
                    // before.
                    if (Strings.isNotEmpty(appsFlyerId)) {
                        builder.set(appsFlyerId, "appsflyerId")
                    }
                    enriched.add(builder.build())
                }
                // The consumer gets a new list in the same order as `events`, or an empty list
                // when `events` is empty.
                consumer.accept(enriched)
            }

            else -> {
                // Writes into the caller's own JSON object, so the caller sees the added fields as
                // well.
                val `object` = source as JSONObject
                val consumer = payload as Consumer
                // A JSONException from any `put` ends enrichment: fields added before it stay on
                // the object, the consumer is never called and only an error is logged.
                try {
                    `object`.put("deviceId", s)
                    // The session id comes from field `h` of the current app state, so that state
                    // must be of this type or the cast throws.
                    `object`.put("sessionId", (AppState.current() as games.my.mrgs.internal.f_2).h)
                    `object`.put("userId", MRGSUsers.getInstance().getCurrentUserId())
                    `object`.put("mygamesUserId", MyGamesUtils.retrieveUserId())
                    `object`.put("idfa", AdIdentifiers.getIdfa())
                    `object`.put("idfv", AdIdentifiers.getIdfv())
                    `object`.put("country", MRGSDevice.getInstance().getCountry())
                    `object`.put("language", MRGSDevice.getInstance().getLanguage())
                    `object`.put("appVersion", AppState.current().getAppVersion())
                    `object`.put("appBuild", AppState.current().getAppBuild())
                    `object`.put("eventTime", TimeSource.now())
                    `object`.put("systemVersion", MRGSDevice.getInstance().getSystemVersion())
                    `object`.put("mrgsSDKVersion", "6.23.0:11417")
                    val appsFlyerId = (MRGService.getInstance() as b0_2).e()
                    if (Strings.isNotEmpty(appsFlyerId)) {
                        `object`.put("appsflyerId", appsFlyerId)
                    }
                    // Reached only after every `put` has succeeded.
                    consumer.accept(`object`)
                } catch (e: JSONException) {
                    MRGSLog.error("MRGSTracker#enrich event failed, cause: $e")
                }
            }
        }
    }

    /**
     * Reports whether the uploader's event store still holds events for the given delivery
     * context.
     */
    override fun execute(): Any? {
        val uploader = source as EventUploader
        val context = payload as DeliveryContext?
        return uploader.eventStore.hasPendingEventsFor(context)
    }

    /**
     * Kinds 4 to 8 call `PlaybackListener` methods, and kinds 16 to 21 go to
     * `DefaultAnalyticsCollector` helpers. Any kind not listed, 18 included, falls through to `y`
     * with media metadata.
     */
    override fun invoke(t: Any?) {
        when (kind) {
            4 -> (t as PlaybackListener).onRenderedFirstFrame()
            5 -> (t as PlaybackListener).onDroppedFrames()
            // Two callbacks fire in a fixed order: `onVideoEnabled` with the counters first, then
            // `onDecoderEnabled`.
            6 -> {
                val counters = payload as DecoderStats?
                val listener = t as PlaybackListener
                listener.onVideoEnabled(counters)
                listener.onDecoderEnabled()
            }

            7 -> (t as PlaybackListener).onVideoDisabled()
            // The size-change callback runs before its legacy variant, so listeners that handle
            // both see them in that order.
            8 -> {
                val videoSize = payload as VideoDimensions?
                val listener = t as PlaybackListener
                listener.onVideoSizeChanged(videoSize)
                listener.onVideoSizeChangedLegacy()
            }

            16 -> DefaultAnalyticsCollector.e(
                source as AnalyticsListener.EventTime?,
                payload as VideoSize?,
                t as AnalyticsListener?
            )

            17 -> DefaultAnalyticsCollector.V(
                source as AnalyticsListener.EventTime?,
                payload as AudioAttributes?,
                t as AnalyticsListener?
            )

            19 -> DefaultAnalyticsCollector.r(
                source as AnalyticsListener.EventTime?,
                payload as AudioSink.AudioTrackConfig?,
                t as AnalyticsListener?
            )

            20 -> DefaultAnalyticsCollector.s(
                source as AnalyticsListener.EventTime?,
                payload as DecoderCounters?,
                t as AnalyticsListener?
            )

            21 -> DefaultAnalyticsCollector.N(
                source as AnalyticsListener.EventTime?,
                payload as Exception?,
                t as AnalyticsListener?
            )

            else -> DefaultAnalyticsCollector.y(
                source as AnalyticsListener.EventTime?,
                payload as MediaMetadata?,
                t as AnalyticsListener?
            )
        }
    }
}
