/*
 * Runs one of thirty small jobs on whatever thread executes it, picking the job by caseId (0 to
 * 28, plus a final else) and casting first and second to the types that job expects. Most cases
 * relay ad network callbacks: paid events are converted to AdResult and forwarded, load errors are
 * wrapped as AdError2 with LOAD_ERROR, and loaded ads are priced, handed to their source and then
 * to the AdCallback. The other cases do SDK work: lazy creation of a shared value, a stored
 * application record, logging, consent errors, app event sending and media metrics reports. The
 * task holds no state of its own, so the caller must pair each caseId with matching arguments.
 */
package app.ads.dispatch

import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.util.Base64

import com.facebook.appevents.AppEvent
import com.facebook.appevents.cloudbridge.a_2
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper.EventType
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd

import adnetwork.gam.AdEventForwarder
import adnetwork.gam.GamInterstitialLoadCallback
import adnetwork.gam.GamRewardedLoadCallback
import app.ads.admob.AdMobAdPaidListener
import app.ads.admob.AdMobAdSource
import app.ads.admob.AdMobHelper
import app.ads.admob.AdMobInterstitialPaidListener
import app.ads.admob.AdMobInterstitialSource
import app.ads.admob.AdMobRewardedPaidListener
import app.ads.admob.AdMobRewardedSource
import app.ads.gam.GamAdHelper
import app.ads.gam.GamAdPaidListener
import app.ads.gam.GamAdSource
import app.ads.gam.GamInterstitialPaidListener
import app.ads.gam.GamInterstitialSource
import app.ads.gam.GamRewardedPaidListener
import app.ads.gam.GamRewardedSource
import app.archive.ArchiveWriter
import app.click.AdError2
import fensatix.FensaTix
import app.ondevice.OnDeviceEvents
import app.ondevice.RemoteEventSender
import app.tasks.MediaMetricsReporter
import app.waterfall.AdCallback
import app.waterfall.AdResult

import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSMap
import games.my.mrgs.MRGSMetrics
import games.my.mrgs.internal.a0_2
import games.my.mrgs.internal.logger.b_2
import games.my.mrgs.internal.t0_2
import games.my.mrgs.internal.t_2
import games.my.mrgs.internal.v
import games.my.mrgs.internal.z_2
import games.my.mrgs.ump.MRGSUmpListener
import games.my.mrgs.ump.internal.f_2
import games.my.mrgs.utils.optional.BiConsumer
import games.my.mrgs.utils.optional.Consumer

import java.util.logging.LogRecord

/**
 * first and second are untyped on purpose, since their real types depend on caseId; a wrong
 * pairing is not caught here but fails with ClassCastException when run() executes.
 */
class DispatchTask(
    val caseId: Int,
    val first: Any?,
    val second: Any?
) : Runnable {
    override fun run() {
        // Any caseId outside 0 to 28, including negative values, falls through to the else branch
        // and is treated as a playback state report.
        when (caseId) {
            0 ->{
                val agreementStatus = first as AgreementStatus
                val adValue = second as AdValue
                val callback = agreementStatus.listener
                // Cases 0, 3, 10, 13, 16, 19, 22 and 25 share one shape: the holder's listener
                // receives the AdValue after it goes through the matching helper's convertAdValue,
                // so the listener never sees the raw SDK value.
                val adResult = AdCacheAccessor.convertAdValue(adValue)
                callback.onPaidEvent(adResult)
            }

            1 ->{
                val rewardedHolder = first as GamRewardedLoadCallback
                val err = second as LoadAdError
                val target = rewardedHolder.callback as AdCallback
                val loader = rewardedHolder.owner as HtmlSource
                // The SDK error's code and message are copied unchanged; only the category
                // LOAD_ERROR is added, so callers can tell load failures from other AdError2
                // kinds.
                val adErr = AdError2(
                    AdError2.LOAD_ERROR,
                    err.code,
                    err.message
                )
                // The source (owner) is passed back with the error, so a single AdCallback can
                // serve several sources and still tell which one failed.
                target.onLoadError(loader, adErr)
            }

            2 ->{
                val rewardedHolder = first as GamRewardedLoadCallback
                val rewardedAd = second as RewardedAd?
                val loader = rewardedHolder.owner as HtmlSource
                // A null ad gives a null AdResult, and that null is still passed to both loader.e
                // and onLoadResult rather than being treated as an error.
                val adResult = rewardedAd?.let {
                    AdResult(
                        AdCacheAccessor.estimatePrice(
                            it,
                            arrayOf<String>("zzb", "zza", "b", "k", "ae")
                        ), it.responseInfo.toString()
                    )
                }
                // loader.e receives the result before target.onLoadResult runs; cases 12, 14, 20
                // and 24 keep the same order.
                loader.e(adResult)
                val target = rewardedHolder.callback as AdCallback
                target.onLoadResult(loader, adResult)
            }

            3 ->{
                val infoHolder = first as AdvertisingInfo2Holder
                val adValue = second as AdValue
                val callback = infoHolder.listener
                val adResult = AdCacheAccessor.convertAdValue(adValue)
                callback.onPaidEvent(adResult)
            }

            4 ->{
                val provider = first as t_2
                val consumer = second as Consumer<Any?>
                // Locking on the provider makes this check and set atomic, so two tasks running
                // together on the same provider call t_2.b() at most once, and both consumers get
                // the same provider.s.
                synchronized(provider) {
                    if (provider.s != null) {
                        consumer.accept(provider.s)
                    } else {
                        provider.s = t_2.b()
                        consumer.accept(provider.s)
                    }
                }
            }

            5 ->{
                val geoLoader = first as v
                val biConsumer = second as BiConsumer<Any?, Any?>
                val geoIpInfo = geoLoader.a
                // The consumer always gets null as its second argument here; only the first
                // argument carries data.
                biConsumer.accept(geoIpInfo, null as String?)
            }

            // Reads or creates the record stored under MRGServiceApplication, updates its time
            // fields, stores it again, then reports one metric that says whether the record was
            // new.
            6 ->{
                val service = first as t0_2
                val appDetails = second as z_2
                var newArchive = false
                // Holding the appDetails lock across read, update and write stops two runs from
                // both finding no record and both writing a new one.
                synchronized(appDetails) {
                    val currentTimeSeconds = a_2.P()
                    val existingArchive = a_2.v(
                        "MRGServiceApplication",
                        null as String?
                    )
                    // A missing stored value means a first run: the new map gets the bundle
                    // identifier, and its register time and login time are both set to the same
                    // value.
                    if (null == existingArchive) {
                        val created = MRGSMap()
                        created.addObject(
                            "applicationBundleIdentifier",
                            appDetails.h()
                        )
                        created.addObject(
                            "applicationRegisterTime",
                            currentTimeSeconds
                        )
                        created.addObject(
                            "applicationLoginTime",
                            currentTimeSeconds
                        )
                        // Each write starts from an empty buffer with count 0, so the output holds
                        // only the header string followed by this map; the header must be written
                        // before the value, in this order.
                        val writer = ArchiveWriter(3)
                        writer.buffer = ByteArray(0)
                        writer.data = writer.buffer
                        writer.lock = created
                        writer.count = 0
                        writer.writeString("MRGSArchive AKEB 2012", true)
                        writer.writeValue(writer.lock)
                        // The key string is turned into bytes with the platform default charset by
                        // toByteArray() and passed to a_2.l together with the serialized bytes.
                        val key = a0_2.m(a0_2.c)
                        val cipher = a_2.l(
                            writer.buffer as ByteArray?,
                            key.toByteArray()
                        )
                        // Base64.DEFAULT wraps output lines with newlines; any code that reads
                        // this value back must decode it with flags that accept this form.
                        a_2.M(
                            "MRGServiceApplication",
                            Base64.encodeToString(cipher, Base64.DEFAULT)
                        )
                        newArchive = true
                    } else {
                        // If z_2.j returns null, nothing is written, the old stored value stays as
                        // it was, and newArchive stays false, so the metric below is chosen from
                        // the other two branches.
                        val archive = z_2.j(existingArchive)
                        if (null != archive) {
                            // Only the login time changes on later runs; the register time written
                            // on the first run is kept.
                            archive.addObject(
                                "applicationLoginTime",
                                currentTimeSeconds
                            )

                            // This block repeats the first-run serialization step for step, so a
                            // change to the format must be made in both places.
                            val writer = ArchiveWriter(3)
                            writer.buffer = ByteArray(0)
                            writer.data = writer.buffer
                            writer.lock = archive
                            writer.count = 0
                            writer.writeString("MRGSArchive AKEB 2012", true)
                            writer.writeValue(writer.lock)
                            val key = a0_2.m(a0_2.c)
                            val cipher = a_2.l(
                                writer.buffer as ByteArray?,
                                key.toByteArray()
                            )
                            a_2.M(
                                "MRGServiceApplication",
                                Base64.encodeToString(cipher, Base64.DEFAULT)
                            )
                        }
                    }
                }
                // The metric is added after the lock is released; its last argument is 1 for a new
                // record, 3 once after service.n was set, and 2 otherwise.
                if (newArchive) {
                    MRGSMetrics.addMetric(
                        -1,
                        1,
                        0,
                        1
                    )
                } else if (service.n.compareAndSet(true, false)) {
                    MRGSMetrics.addMetric(
                        -1,
                        1,
                        0,
                        3
                    )
                } else {
                    MRGSMetrics.addMetric(
                        -1,
                        1,
                        0,
                        2
                    )
                }
            }

            7 ->{
                val fileLogger = first as b_2
                val record = second as LogRecord
                fileLogger.b.log(record)
            }

            8 ->{
                val listener = first as MRGSUmpListener
                val error = second as MRGSError
                // The listener and error are passed on as given; this case adds nothing of its
                // own.
                f_2.a(listener, error)
            }

            9 ->{
                // Cases 9, 11, 15, 18, 21 and 23 match case 1 and differ only in the holder and
                // source types they cast to.
                val forwarder = first as AdEventForwarder
                val err = second as LoadAdError
                val target = forwarder.callback as AdCallback
                val loader = forwarder.owner as GamAdSource
                val adErr = AdError2(
                    AdError2.LOAD_ERROR,
                    err.code,
                    err.message
                )
                target.onLoadError(loader, adErr)
            }

            10 ->{
                val callback = first as GamAdPaidListener
                val adValue = second as AdValue
                val result = callback.listener
                val adResult = GamAdHelper.convertAdValue(adValue)
                result.onPaidEvent(adResult)
            }

            11 ->{
                val bridge = first as GamInterstitialLoadCallback
                val err = second as LoadAdError
                val target = bridge.target as AdCallback
                val loader = bridge.listener as GamInterstitialSource
                val adErr = AdError2(
                    AdError2.LOAD_ERROR,
                    err.code,
                    err.message
                )
                target.onLoadError(loader, adErr)
            }

            12 ->{
                val bridge = first as GamInterstitialLoadCallback
                val ad = second as AdManagerInterstitialAd?
                val loader = bridge.listener as GamInterstitialSource
                // An interstitial load result is priced with GamAdHelper and a different string
                // array from the rewarded cases; a null ad again gives a null result.
                val adResult = ad?.let {
                    AdResult(
                        GamAdHelper.estimatePrice(
                            it,
                            arrayOf<String>("zzc", "zza", "a", "a", "k", "ae")
                        ), it.responseInfo.toString()
                    )
                }
                loader.e(adResult)
                val target = bridge.target as AdCallback
                target.onLoadResult(loader, adResult)
            }

            13 ->{
                val holder = first as GamInterstitialPaidListener
                val adValue = second as AdValue
                val opt = holder.listener
                val adResult = GamAdHelper.convertAdValue(adValue)
                opt.onPaidEvent(adResult)
            }

            14 ->{
                val rewardedHolder = first as GamRewardedLoadCallback
                val rewardedAd = second as RewardedAd?
                val loader = rewardedHolder.owner as GamRewardedSource
                val adResult = rewardedAd?.let {
                    AdResult(
                        GamAdHelper.estimatePrice(
                            it,
                            arrayOf<String>("zzb", "zza", "b", "k", "ae")
                        ), it.responseInfo.toString()
                    )
                }
                loader.e(adResult)
                val target = rewardedHolder.callback as AdCallback
                target.onLoadResult(loader, adResult)
            }

            15 ->{
                val rewardedHolder = first as GamRewardedLoadCallback
                val err = second as LoadAdError
                val target = rewardedHolder.callback as AdCallback
                val loader = rewardedHolder.owner as GamRewardedSource
                val adErr = AdError2(
                    AdError2.LOAD_ERROR,
                    err.code,
                    err.message
                )
                target.onLoadError(loader, adErr)
            }

            16 ->{
                val holder = first as GamRewardedPaidListener
                val adValue = second as AdValue
                val callback = holder.listener
                val adResult = GamAdHelper.convertAdValue(adValue)
                callback.onPaidEvent(adResult)
            }

            17 ->{
                val applicationId = first as String
                val appEvent = second as AppEvent
                // If OnDeviceEvents has already been flagged as crashed by FensaTix, the event is
                // dropped silently and nothing is reported.
                if (!FensaTix.isCrashed(OnDeviceEvents::class.java)) {
                    try {
                        // The single event is wrapped in a one-element list because sendEvents
                        // takes a list.
                        val appEvents = listOf(appEvent)
                        if (!FensaTix.isCrashed(RemoteEventSender::class.java)) {
                            try {
                                RemoteEventSender.instance.sendEvents(
                                    EventType.CUSTOM_APP_EVENTS,
                                    applicationId,
                                    appEvents
                                )
                            } catch (ie: Throwable) {
                                // A failure inside sendEvents is reported against
                                // RemoteEventSender and stops there; it does not reach the outer
                                // catch.
                                FensaTix.reportCrash(RemoteEventSender::class.java, ie)
                            }

                        }
                    } catch (ie: Throwable) {
                        // Only failures outside the inner try, such as building the list or the
                        // RemoteEventSender check, are reported against OnDeviceEvents.
                        FensaTix.reportCrash(OnDeviceEvents::class.java, ie)
                    }
                }
            }

            18 ->{
                val forwarder = first as AdEventForwarder
                val err = second as LoadAdError
                val target = forwarder.callback as AdCallback
                val loader = forwarder.owner as AdMobAdSource
                val adErr = AdError2(
                    AdError2.LOAD_ERROR,
                    err.code,
                    err.message
                )
                target.onLoadError(loader, adErr)
            }

            19 ->{
                val callback = first as AdMobAdPaidListener
                val adValue = second as AdValue
                val result = callback.listener
                val adResult = AdMobHelper.convertAdValue(adValue)
                result.onPaidEvent(adResult)
            }

            // This case reads the interstitial ad through GamInterstitialLoadCallback but casts
            // its listener to AdMobInterstitialSource and prices with AdMobHelper; the holder must
            // have been built with an AdMob source.
            20 ->{
                val bridge = first as GamInterstitialLoadCallback
                val ad = second as AdManagerInterstitialAd?
                val loader = bridge.listener as AdMobInterstitialSource
                val adResult = ad?.let {
                    AdResult(
                        AdMobHelper.estimatePrice(
                            it,
                            arrayOf<String>("zzc", "zza", "a", "a", "k", "ae")
                        ), it.responseInfo.toString()
                    )
                }
                loader.e(adResult)
                val target = bridge.target as AdCallback
                target.onLoadResult(loader, adResult)
            }

            21 ->{
                val bridge = first as GamInterstitialLoadCallback
                val err = second as LoadAdError
                val target = bridge.target as AdCallback
                val loader = bridge.listener as AdMobInterstitialSource
                val adErr = AdError2(
                    AdError2.LOAD_ERROR,
                    err.code,
                    err.message
                )
                target.onLoadError(loader, adErr)
            }

            22 ->{
                val holder = first as AdMobInterstitialPaidListener
                val adValue = second as AdValue
                val opt = holder.listener
                val adResult = AdMobHelper.convertAdValue(adValue)
                opt.onPaidEvent(adResult)
            }

            23 ->{
                val rewardedHolder = first as GamRewardedLoadCallback
                val err = second as LoadAdError
                val target = rewardedHolder.callback as AdCallback
                val loader = rewardedHolder.owner as AdMobRewardedSource
                val adErr = AdError2(
                    AdError2.LOAD_ERROR,
                    err.code,
                    err.message
                )
                target.onLoadError(loader, adErr)
            }

            // Cases 2, 14 and 24 differ only in the source type and the helper used for pricing;
            // the string array is the same in all three.
            24 ->{
                val rewardedHolder = first as GamRewardedLoadCallback
                val rewardedAd = second as RewardedAd?
                val loader = rewardedHolder.owner as AdMobRewardedSource
                val adResult = rewardedAd?.let {
                    AdResult(
                        AdMobHelper.estimatePrice(
                            it,
                            arrayOf<String>("zzb", "zza", "b", "k", "ae")
                        ), it.responseInfo.toString()
                    )
                }
                loader.e(adResult)
                val target = rewardedHolder.callback as AdCallback
                target.onLoadResult(loader, adResult)
            }

            25 ->{
                val holder = first as AdMobRewardedPaidListener
                val adValue = second as AdValue
                val callback = holder.listener
                val adResult = AdMobHelper.convertAdValue(adValue)
                callback.onPaidEvent(adResult)
            }

            // Cases 26 to 28 and the else branch each pass one android.media.metrics event to the
            // reporter's playback session; these Android classes need API level 31 or higher.
            26 ->{
                val reporter = first as MediaMetricsReporter
                val event = second as NetworkEvent
                reporter.playbackSession.reportNetworkEvent(event)
            }

            27 ->{
                val reporter = first as MediaMetricsReporter
                val metrics = second as PlaybackMetrics
                reporter.playbackSession.reportPlaybackMetrics(metrics)
            }

            28 ->{
                val reporter = first as MediaMetricsReporter
                val event = second as TrackChangeEvent
                reporter.playbackSession.reportTrackChangeEvent(event)
            }

            else ->{
                // The else branch expects a PlaybackStateEvent, so any unlisted caseId with other
                // argument types fails here with ClassCastException.
                val reporter = first as MediaMetricsReporter
                val event = second as PlaybackStateEvent
                reporter.playbackSession.reportPlaybackStateEvent(event)
            }
        }
    }
}
