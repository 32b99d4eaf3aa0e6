/*
 * Dispatches one callback, chosen by the `kind` value fixed at construction, to its handler, with
 * `source` and `payload` holding the captured arguments that each method casts without checks. It
 * covers several paths. A shake starts a codeless session check, but only when both the app
 * setting and the user setting allow it. A database query tells whether a delivery context has
 * stored events. Video tracks are marked as fitting the viewport or not. A consent notice screen
 * opens when user status should be collected. Reward, consent-failure and dropped-event callbacks
 * are passed on to adapters, a deferred result or the metrics store.
 */
package com.applovin.mediation.adapters

import analytics.PlaybackListener

import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Point

import codeless.CodelessController
import codeless.CodelessTask
import codeless.ShakeTrigger

import com.drabenex.xmediator.core.domain.cmp.CMPError
import com.drabenex.xmediator.core.domain.core.error
import com.facebook.FacebookSdk
import com.facebook.internal.t
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.common.collect.ImmutableList

import games.my.mrgs.didomi.internal.MRGSDidomiImpl
import games.my.mrgs.didomi.internal.ui.ProxyNoticeActivity
import games.my.mrgs.utils.optional.Consumer

import io.bidmachine.media3.common.DeviceInfo
import io.bidmachine.media3.common.PlaybackException
import io.bidmachine.media3.common.PlaybackParameters
import io.bidmachine.media3.common.TrackGroup
import io.bidmachine.media3.common.util.ListenerSet
import io.bidmachine.media3.exoplayer.analytics.AnalyticsListener
import io.bidmachine.media3.exoplayer.analytics.DefaultAnalyticsCollector
import io.bidmachine.media3.exoplayer.trackselection.DefaultTrackSelector
import io.bidmachine.rendering.ad.fullscreen.FullScreenAd
import io.bidmachine.rendering.ad.fullscreen.FullScreenAdListener
import io.bidmachine.rendering.model.PrivacySheetParams
import io.bidmachine.util.Executable
import io.didomi.sdk.exceptions.DidomiNotReadyException
import io.didomi.sdk.functionalinterfaces.DidomiCallable

import kotlinx.coroutines.CompletableDeferred

import listeners.ListenerList

import org.json.JSONObject

import persistence.EventStore

import safety.CrashGuard

import selection.TrackChooser

import settings.UserSettings

import sync.SyncGuard

import tracks.FormatGroup

import transport.DeliveryContext

import upload.EventUploader

class MultiEventDispatcher(
    @JvmField val kind: Int,
    @JvmField val source: Any?,
    @JvmField val payload: Any?
) :
    OnUserEarnedRewardListener,
    ConsentInformation.OnConsentInfoUpdateFailureListener,
    ShakeTrigger.OnShakeListener,
    SyncGuard.CriticalSection,
    EventStore.Function,
    ListenerList.Event,
    TrackChooser.TrackInfo.Factory,
    DidomiCallable,
    Consumer,
    ListenerSet.Event,
    DefaultTrackSelector.TrackInfo.Factory,
    Executable {

    // Starts a codeless session check once both codeless events and codeless setup are enabled.
    override fun onShake() {
        // A null settings object counts as codeless events being disabled.
        val appSettings = source as t?
        val appId = payload as String?
        if (!CrashGuard.isObjectCrashing(CodelessController::class.java)) {
            try {
                val codelessEventsEnabled = appSettings != null && appSettings.j
                val codelessSetupEnabled: Boolean
                // Any failure while reading the user setting is reported to `CrashGuard` and
                // treated as the setting being off.
                if (!CrashGuard.isObjectCrashing(UserSettings::class.java)) {
                    codelessSetupEnabled = try {
                        UserSettings.instance.initializeIfNeeded()
                        UserSettings.codelessSetup.getValue()
                    } catch (e: Throwable) {
                        CrashGuard.handleThrowable(UserSettings::class.java, e)
                        false
                    }
                } else {
                    codelessSetupEnabled = false
                }
                if (codelessEventsEnabled && codelessSetupEnabled) {
                    val controller = CodelessController.instance
                    if (!CrashGuard.isObjectCrashing(controller)) {
                        try {
                            // The flag is set before the task is queued, so later shakes queue no
                            // further task until the flag is cleared somewhere else.
                            if (!CodelessController.isCheckingSession) {
                                CodelessController.isCheckingSession = true
                                // The session check runs on the SDK's executor rather than in the
                                // shake callback.
                                FacebookSdk.getExecutor().execute(CodelessTask(appId, 0))
                            }
                        } catch (e: Throwable) {
                            CrashGuard.handleThrowable(controller, e)
                        }
                    }
                }
            } catch (e: Throwable) {
                // Any other throwable is recorded against the controller class rather than passed
                // up to the shake source.
                CrashGuard.handleThrowable(CodelessController::class.java, e)
            }
        }
    }

    override fun accept(t: Any?) {
        val tracker = source as games.my.mrgs.tracker.c
        val name = payload as String?
        val event = t as JSONObject?
        tracker.f(name, event)
    }

    /**
     * Returns `false` without querying when the context has no id. Otherwise it checks whether any
     * event row carries that id, and `LIMIT 1` makes the query stop at the first match.
     */
    override fun apply(t: Any?): Any? {
        val store = source as EventStore
        val context = payload as DeliveryContext?
        val database = t as SQLiteDatabase?
        val contextId = EventStore.getContextId(database, context)
        return if (contextId == null) {
            false
        } else {
            EventStore.withCursor(
                store.getDatabase()
                    .rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", arrayOf(contextId.toString())),
                androidx.constraintlayout.core.state.b(14)
            ) as Boolean
        }
    }

    /**
     * First finds `maxPixels`, the smallest pixel count among formats that fill at least 98% of
     * the viewport in both width and height. A format is then suitable when it is no larger than
     * that. When either viewport side is `Int.MAX_VALUE`, there is no limit and every format
     * counts as suitable.
     */
    override fun create(rendererIndex: Int, group: FormatGroup, formatSupports: IntArray): List<*> {
        val parameters = source as TrackChooser.Parameters
        val mixedMimeTypeSupports = payload as IntArray
        // Indexed by renderer, so the array must have an entry for `rendererIndex`.
        val mixedMimeTypeSupport = mixedMimeTypeSupports[rendererIndex]
        val viewportWidth = parameters.viewportWidth
        var maxPixels = Int.MAX_VALUE
        if (viewportWidth != Int.MAX_VALUE) {
            val viewportHeight = parameters.viewportHeight
            if (viewportHeight != Int.MAX_VALUE) {
                for (index in 0 until group.length) {
                    val format = group.formats[index]
                    val width = format.width
                    if (width > 0) {
                        val height = format.height
                        if (height > 0) {
                            val maxWidth: Int
                            val maxHeight: Int
                            // Rotate the viewport when its orientation differs from the video's
                            if (parameters.viewportOrientationMayChange &&
                                (width > height) != (viewportWidth > viewportHeight)
                            ) {
                                maxHeight = viewportWidth
                                maxWidth = viewportHeight
                            } else {
                                maxWidth = viewportWidth
                                maxHeight = viewportHeight
                            }
                            val scaledWidth = width * maxHeight
                            val scaledHeight = height * maxWidth
                            // Fits the format's aspect ratio inside the bounds, rounding the other
                            // side up by ceiling division. For example, with bounds of 1920x1080
                            // and a 1280x720 format, both products are 1382400, which gives (1920,
                            // 1080).
                            val point = if (scaledWidth >= scaledHeight) {
                                Point(maxWidth, (scaledHeight + width - 1) / width)
                            } else {
                                Point((scaledWidth + height - 1) / height, maxHeight)
                            }
                            val pixels = format.width * height
                            // Continuing the example, 1280 is below 1881 (98% of 1920), so the
                            // 1280x720 format does not set the limit. A 1920x1080 format passes
                            // both checks, which makes `maxPixels` 2073600.
                            if (format.width >= (point.x * 0.98f).toInt() &&
                                height >= (point.y * 0.98f).toInt() &&
                                pixels < maxPixels
                            ) {
                                maxPixels = pixels
                            }
                        }
                    }
                }
            }
        }
        val builder = ImmutableList.Builder<Any>()
        for (index in 0 until group.length) {
            // A pixel count of -1 means unknown and is unsuitable whenever a limit exists. With
            // the limit of 2073600, a 1280x720 track is suitable and a 3840x2160 track is not.
            val pixelCount = group.formats[index].pixelCount
            val isSuitableForViewport =
                maxPixels == Int.MAX_VALUE || pixelCount != -1 && pixelCount <= maxPixels
            builder.add(
                TrackChooser.VideoTrackInfo(
                    rendererIndex,
                    group,
                    index,
                    parameters,
                    formatSupports[index],
                    mixedMimeTypeSupport,
                    isSuitableForViewport
                )
            )
        }
        return builder.build()
    }

    /**
     * Opens the notice proxy screen only when the consent object reports that user status should
     * be collected; a not-ready state surfaces as `DidomiNotReadyException`.
     */
    @Throws(DidomiNotReadyException::class)
    override fun call() {
        val didomi = source as MRGSDidomiImpl
        val activity = payload as Activity
        if (didomi.b.shouldUserStatusBeCollected()) {
            activity.startActivity(Intent(activity, ProxyNoticeActivity::class.java))
        }
    }

    /**
     * Video counterpart for the player's `TrackGroup`; `DefaultTrackSelector.d` receives the
     * mixed-MIME support array directly.
     */
    override fun create(rendererIndex: Int, group: TrackGroup, formatSupports: IntArray): List<*> {
        return DefaultTrackSelector.d(
            source as DefaultTrackSelector.Parameters?,
            payload as IntArray?,
            rendererIndex,
            group,
            formatSupports
        )
    }

    override fun execute(t: Any?) {
        FullScreenAd.m(source as FullScreenAd?, payload as PrivacySheetParams?, t as FullScreenAdListener?)
    }

    /**
     * Hands this instance and the argument to a shared helper, which returns the boolean outcome.
     */
    override fun executeSafely(t: Any?): Boolean {
        return io.bidmachine.util.a_2.a(this, t)
    }

    /**
     * Kinds 6 to 10 call `PlaybackListener` methods, and kinds 14 to 16 go to
     * `DefaultAnalyticsCollector` helpers. Any kind not listed falls through to `w` with a
     * playback exception.
     */
    override fun invoke(t: Any?) {
        when (kind) {
            6 -> (t as PlaybackListener).onPlayerReleased()
            7 -> (t as PlaybackListener).onDrmKeysLoaded()
            8 -> (t as PlaybackListener).onDrmKeysRemoved()
            9 -> (t as PlaybackListener).onDrmKeysRestored()
            10 -> (t as PlaybackListener).onDrmSessionReleased()
            14 -> DefaultAnalyticsCollector.l(
                source as AnalyticsListener.EventTime?,
                payload as List<*>?,
                t as AnalyticsListener?
            )

            15 -> DefaultAnalyticsCollector.j0(
                source as AnalyticsListener.EventTime?,
                payload as DeviceInfo?,
                t as AnalyticsListener?
            )

            16 -> DefaultAnalyticsCollector.s0(
                source as AnalyticsListener.EventTime?,
                payload as PlaybackParameters?,
                t as AnalyticsListener?
            )

            else -> DefaultAnalyticsCollector.w(
                source as AnalyticsListener.EventTime?,
                payload as PlaybackException?,
                t as AnalyticsListener?
            )
        }
    }

    /**
     * Completes the waiting deferred with an error built from the form error's code and message.
     * By `CompletableDeferred` rules, `complete` has no effect if the deferred is already
     * completed.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onConsentInfoUpdateFailure(e1: FormError) {
        val deferred = source as CompletableDeferred<Any?>
        deferred.complete(
            CMPError.RequirementsUpdateFailed(
                e1.errorCode,
                e1.message
            ).error()
        )
    }

    /**
     * Kind 0 goes to the ad manager adapter, and any other kind goes to `GoogleMediationAdapter`.
     */
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        when (kind) {
            0 -> GoogleAdManagerMediationAdapter.a(
                source as GoogleAdManagerMediationAdapter?,
                payload as String?,
                rewardItem
            )

            else -> GoogleMediationAdapter.a(source as GoogleMediationAdapter?, payload as String?, rewardItem)
        }
    }

    /**
     * Records one dropped-event count per map entry, using the key as the log source; an empty map
     * records nothing.
     */
    override fun execute(): Any? {
        val uploader = source as EventUploader
        val droppedCounts = payload as Map<*, *>
        for (entry in droppedCounts.entries) {
            // Each value must be an `Int`, which is widened to `Long`; a value of any other type
            // throws a ClassCastException.
            val count = (entry.value as Int).toLong()
            val reason = LogEventDropped.Reason.INVALID_PAYLOD
            val key = entry.key as String?
            uploader.metricsStore.recordLogEventDropped(count, reason, key)
        }
        // The critical section has no result to return.
        return null
    }
}
