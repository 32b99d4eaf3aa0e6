/*
 * Runs a GAM waterfall: it tries the configured ad units one at a time, each after a delay, and
 * then reports how every unit turned out. run starts the waterfall once and records a start event,
 * and loadNext polls the next unit and asks the scheduler to run a task built from this loader and
 * that unit. addResult gathers each unit's outcome into a concurrent queue. When no units remain,
 * or when scheduling fails, finishWaterfall records a finish event, resets the started flags and
 * posts a Result message to the listener's refreshUrl. That message holds the gathered results,
 * the cached ads of the same format and the extra parameters, and the listener fails instead when
 * the URL is unusable.
 */
package app.waterfall

import android.content.Context
import android.text.TextUtils
import app.consent.AgreementWindow
import app.events.EventSender
import app.click.AdError2
import app.result.TagLogger
import app.stats.StatsSink
import app.tracking.TrackingObject
import com.explorestack.protobuf.StringValue
import com.explorestack.protobuf.Struct
import com.explorestack.protobuf.Value
import io.bidmachine.AdsFormat
import io.bidmachine.AdsType
import io.bidmachine.ExtraParamsManager
import io.bidmachine.TrackEventType
import io.bidmachine.protobuf.AdExtension
import io.bidmachine.protobuf.Waterfall
import java.util.ArrayList
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import network.http.Closer
import network.http.Log2
import network.http.NetworkRequest2

class GamWaterfallLoader(
    context: Context,
    private val settings: com.google.gson.internal.e_2,
    private val adsFormat: AdsFormat,
    private val statsSink: StatsSink,
    loadCallback: PerformanceMeasurer,
    private val waterfallRegistry: Transport,
    private val trackingHandler: AdapterInfo,
    private val scheduler: Flags,
    private val waterfallId: String?,
    adUnits: LinkedList<Waterfall.Configuration.AdUnit>,
    private val waterfallSize: Int,
    private val sessionHolder: SessionHolder
) : Runnable {

    private val logger = TagLogger("GAMDynamicWaterfallLoader")
    /**
     * The application context is kept rather than the context passed in, so the loader does not
     * hold a shorter-lived context.
     */
    private val context = context.applicationContext
    private val loadCallback: AdWebViewContainer = loadCallback
    /**
     * This is a copy of the configured units, used up in order by loadNext.
     */
    private val pendingAdUnits = ConcurrentLinkedQueue(adUnits)
    /**
     * These results are filled by addResult and sent as one batch by finishWaterfall.
     */
    private val resultAdUnits = ConcurrentLinkedQueue<Waterfall.Result.AdUnit>()
    /**
     * This flag blocks a second concurrent run; finishWaterfall clears it.
     */
    private val started = AtomicBoolean(false)

    fun addResult(
        adUnit: Waterfall.Configuration.AdUnit,
        status: Waterfall.Result.AdUnit.Status,
        result: AdResult?,
        error: AdError2?
    ) {
        // Status and price are always set; the ad unit id, server params, estimated price,
        // response and error are added only when present, and an empty response string is left
        // out.
        val resultAdUnitBuilder = Waterfall.Result.AdUnit.newBuilder()
            .setStatus(status)
            .setPrice(adUnit.price)
        if (adUnit.adUnitId != null) {
            resultAdUnitBuilder.setAdUnitId(adUnit.adUnitId)
        }
        val serverParams = adUnit.serverParams
        if (serverParams != null) {
            resultAdUnitBuilder.setServerParams(serverParams)
        }
        if (result != null) {
            val estimatedPrice = result.estimatedPrice
            if (estimatedPrice != null) {
                resultAdUnitBuilder.setEstimatedPrice(estimatedPrice)
            }
            val adResponse = result.adResponse
            if (!TextUtils.isEmpty(adResponse)) {
                resultAdUnitBuilder.setAdResponse(StringValue.newBuilder().setValue(adResponse).build())
            }
        }
        if (error != null) {
            resultAdUnitBuilder.setError(
                Waterfall.Result.AdUnit.Error.newBuilder()
                    .setCode(error.code)
                    .setDescription(error.description)
            )
        }
        resultAdUnits.add(resultAdUnitBuilder.build())
    }

    /**
     * The delay is the unit's sleepTimeBefore plus sleepTime. For example, 500 and 200 give 700; a
     * unit without sleepTimeBefore and a null sleepTime give 0.
     */
    fun loadNext(sleepTime: Long?) {
        val queue = pendingAdUnits
        if (queue.isEmpty()) {
            finishWaterfall()
            return
        }
        val adUnit = queue.poll()
        // poll can return null if another thread empties the queue after the isEmpty check; the
        // recursive call then sees the empty queue and finishes.
        if (adUnit == null) {
            loadNext(sleepTime)
            return
        }
        val sleepTimeBefore = if (adUnit.hasSleepTimeBefore()) {
            adUnit.sleepTimeBefore.value.toLong()
        } else {
            0L
        }
        val delay = if (sleepTime != null) sleepTimeBefore + sleepTime else sleepTimeBefore
        Log2.logDebugWith(logger, DelayLogMessage(this, delay, 1))
        val scheduled = scheduler.schedule(
            com.mbridge.msdk.config.component.common.metrics.c_2(16, this, adUnit),
            delay
        )
        // If the scheduler refuses the task, the waterfall finishes and any remaining units are
        // never tried.
        if (!scheduled) {
            finishWaterfall()
        }
    }

    fun finishWaterfall() {
        Log2.logDebugWith(logger, LogMessage(this, 1))
        trackEvent(TrackEventType.WaterfallLoadFinish, null, null, null)
        // Clearing both started flags lets run start a new pass later.
        started.set(false)
        val listener = sessionHolder.resultListener
        listener.started.set(false)
        // The listener's attempts count grows only when the session is not active.
        if (!sessionHolder.isActive.get()) {
            listener.attempts.incrementAndGet()
        }
        Log2.logDebugWith(
            listener.logger,
            ResultLogMessage(listener, 2)
        )
        // The result is posted only when refreshUrl is non-empty and passes Closer.isValidUrl.
        if (!TextUtils.isEmpty(listener.refreshUrl) && Closer.isValidUrl(listener.refreshUrl)) {
            val resultBuilder = Waterfall.Result.newBuilder()
                .setFormat(
                    StringValue.newBuilder()
                        .setValue(listener.adsFormat.remoteName).build()
                )
                .addAllAdUnitResults(resultAdUnits)
            val currentWaterfallId = listener.waterfallId
            if (currentWaterfallId != null) {
                resultBuilder.setWaterfallId(currentWaterfallId)
            }

            val registry = listener.waterfallRegistry
            val targetFormat = listener.adsFormat
            // Cached ads of the same format are reported with the result
            val cachedAdUnits = synchronized(registry.lock) {
                if (registry.cachedAds.isEmpty()) {
                    null
                } else {
                    val list = ArrayList<Waterfall.Result.CachedAdUnit>()
                    val cachedAds = registry.cachedAds
                    val size = cachedAds.size
                    var index = 0
                    while (index < size) {
                        val cachedAd = cachedAds[index] as io.bidmachine.ads.networks.gam_dynamic.c_2
                        index++
                        if (cachedAd.c != targetFormat) {
                            continue
                        }
                        val adUnitConfig = cachedAd.d
                        val cachedBuilder = Waterfall.Result.CachedAdUnit.newBuilder()
                            .setPrice(adUnitConfig.price)
                            .setFrozen(registry.isFrozen(cachedAd))
                        if (adUnitConfig.adUnitId != null) {
                            cachedBuilder.setAdUnitId(adUnitConfig.adUnitId)
                        }
                        val serverParams = adUnitConfig.serverParams
                        if (serverParams != null) {
                            cachedBuilder.setServerParams(serverParams)
                        }
                        val adResult = cachedAd.j
                        if (adResult != null) {
                            val estimatedPrice = adResult.estimatedPrice
                            if (estimatedPrice != null) {
                                cachedBuilder.setEstimatedPrice(estimatedPrice)
                            }
                            val adResponse = adResult.adResponse
                            if (!TextUtils.isEmpty(adResponse)) {
                                cachedBuilder.setAdResponse(StringValue.newBuilder().setValue(adResponse).build())
                            }
                        }
                        list.add(cachedBuilder.build())
                    }
                    list
                }
            }
            // If filtering leaves no cached ads, the field is left unset.
            if (cachedAdUnits != null && cachedAdUnits.isNotEmpty()) {
                resultBuilder.addAllCachedAdUnits(cachedAdUnits)
            }

            val privateStruct: Struct? = ExtraParamsManager.get().getPrivateStruct(listener.context)
            if (privateStruct != null) {
                resultBuilder.setExt(privateStruct)
            }
            val serverParams = listener.serverParams
            if (serverParams != null) {
                resultBuilder.setServerParams(serverParams)
            }

            // The same object receives both the completion callback and the cancel callback of the
            // request.
            val requestCallback = AdType2(listener)
            val reqFinish: NetworkRequest2 =
                ClassLoaderHelper(listener.refreshUrl, resultBuilder.build(), listener.timeout.toInt())
            reqFinish.setCallback(requestCallback)
            reqFinish.setCancelCallback(requestCallback)
            reqFinish.request(ResultListener.requestMethod)
        } else {
            listener.fail("Request next waterfall failed (refreshUrl is null or empty or incorrect)")
        }
    }

    /**
     * Builds the event payload from the ad's g map, when an ad is given, and adds gam_waterfall_id
     * whenever waterfallId is non-empty. The start time and end time are the same timestamp.
     */
    fun trackEvent(
        eventType: TrackEventType,
        adUnit: Waterfall.Configuration.AdUnit?,
        ad: io.bidmachine.ads.networks.gam_dynamic.c_2?,
        error: AdError2?
    ) {
        val sourceName = settings.a
        val price: Double? = adUnit?.price
        var builder: Struct.Builder? = if (ad != null) AgreementWindow.toStructBuilder(ad.g) else null
        if (!TextUtils.isEmpty(waterfallId)) {
            if (builder == null) {
                builder = Struct.newBuilder()
            }
            val waterfallValue = Value.newBuilder().setStringValue(waterfallId).build()
            builder.putFields("gam_waterfall_id", waterfallValue)
        }
        val tracker = trackingHandler
        val trackingObject = TrackingObject(UUID.randomUUID())
        val adsType: AdsType = adsFormat.adsType
        // An error that is not terminal produces no event at all.
        if (error == null || error.isTerminal) {
            val currentTimeMillis = System.currentTimeMillis()
            val eventStruct = builder?.build()
            val actionValue = eventType.actionValue
            // The event is first sent with a null configuration, and it is sent again with the
            // tracker's event configuration only when that first send returns false.
            if (!EventSender.sendEvent(
                    null,
                    actionValue,
                    false,
                    currentTimeMillis,
                    currentTimeMillis,
                    adsType,
                    sourceName,
                    price,
                    eventStruct,
                    error
                )
            ) {
                EventSender.sendEvent(
                    tracker.eventConfiguration as AdExtension.EventConfiguration,
                    actionValue,
                    false,
                    currentTimeMillis,
                    currentTimeMillis,
                    adsType,
                    sourceName,
                    price,
                    eventStruct,
                    error
                )
            }
        }
    }

    override fun run() {
        // compareAndSet lets only one caller start the waterfall; a call made while a pass is
        // running returns at once.
        if (!started.compareAndSet(false, true)) {
            return
        }
        Log2.logDebugWith(logger, LogMessage(this, 0))
        trackEvent(TrackEventType.WaterfallLoadStart, null, null, null)
        loadNext(null)
    }
}
