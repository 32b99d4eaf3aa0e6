/*
 * Holds the state of one displayed campaign and sends its click and show events through
 * MRGSTransferManager. Each one-shot event has its own AtomicBoolean, and the flag is set before
 * the event is built, so repeated or concurrent calls send it at most once. sendShow reads
 * startWatchTime and pauseCount, which callers set beforehand, and then adds the campaign to
 * AdvertHistoryStore. Listeners in the same package read these public flags and the campaign
 * directly.
 */
package games.my.mrgs.advertising.internal

import android.app.Activity
import android.content.Context
import com.google.android.play.core.assetpacks.z0_2
import device.AppInfo
import events.EventFactory
import events.ValueFormatter
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSMap
import games.my.mrgs.advertising.internal.history.AdvertHistoryStore
import games.my.mrgs.internal.MRGSTransferManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Tracks lifecycle events of one displayed campaign.
 */
class AdCampaignTracker(@JvmField val campaign: MRGSAdvertisingCampaign, invokePayload: String?) {

    /**
     * The constructor's invokePayload. sendShow replaces null with an empty string, then sends it
     * as "payload" only when z0_2.k returns false for it.
     */
    @JvmField
    val payload: String? = invokePayload

    @JvmField
    val startSent = AtomicBoolean(false)

    @JvmField
    val showSent = AtomicBoolean(false)

    @JvmField
    val completeSent = AtomicBoolean(false)

    @JvmField
    val skipSent = AtomicBoolean(false)

    @JvmField
    val clickSent = AtomicBoolean(false)

    @JvmField
    val clickTrackingSent = AtomicBoolean(false)

    /** -1 while the watch start has not been recorded. */
    @JvmField
    var startWatchTime: Long = -1L

    /**
     * Sent as number_of_pauses. This class never changes it, so callers must update it before
     * sendShow runs.
     */
    @JvmField
    var pauseCount: Int = 0

    @JvmField
    val closeSent = AtomicBoolean(false)

    @JvmField
    val priceSent = AtomicBoolean(false)

    /** Sends the click event once. */
    fun sendClick(activity: Activity) {
        // Only the first caller wins compareAndSet and sends. Later calls return silently, unlike
        // sendShow, which logs the duplicate.
        if (clickSent.compareAndSet(false, true)) {
            val event = EventFactory.createClickEvent(
                campaign.id,
                campaign.trackingKey,
                AppInfo.getUserAgent(activity).orElse("")
            )
            // adPrice and serverPayload are optional and are added only when non-null.
            val adPrice = campaign.adPrice
            if (adPrice != null) {
                event.params.put("adPrice", adPrice)
            }
            val serverPayload = campaign.serverPayload
            if (serverPayload != null) {
                event.params.put("serverPayload", serverPayload)
            }
            // The last IronSource price is a pair of price and currency. Both keys are added
            // together or neither is.
            val ironSourcePrice = IronSourcePrices.getInstance().getLastPrice()
            if (ironSourcePrice != null) {
                val price: Double = ironSourcePrice.first
                val currency = ironSourcePrice.second
                event.params.put("isrcPrice", price)
                event.params.put("isrcCurrency", currency)
            }
            MRGSTransferManager.send(event.build())
        }
    }

    /** Sends the show event once and records the campaign in the show history. */
    fun sendShow(context: Context, watchedTill: Long, sentByTimer: Boolean) {
        // The flag is set before any parameter is built, so if a later step throws, the show event
        // is not sent again on a retry.
        if (showSent.getAndSet(true)) {
            MRGSLog.d("MRGSAdvertisingEvent - show event has already been sent, id: " + campaign.id)
            return
        }
        val invokePayload = payload ?: ""
        val userAgent: String = AppInfo.getUserAgent(context).orElse("")
        // If the watch start was never recorded (-1), the current time is used, so
        // start_watch_time comes out close to queue_adding_date.
        var startTime = startWatchTime
        if (startTime == -1L) {
            startTime = System.currentTimeMillis()
        }
        val campaignId = campaign.id
        val getParams = MRGSMap()
        val postParams = MRGSMap()
        val sendingParams = MRGSMap()
        // The request has three parts: GET holds the action, POST holds the event fields and
        // SENDING_PARAMS holds SEND_NOW. They are joined into one map when it is sent.
        getParams.put("action", "iuas_show_campaign")
        postParams.put("campaign_id", campaignId)
        // A show sent from here is always reported as not skipped.
        postParams.put("skipped", 0)
        if (!z0_2.k(invokePayload)) {
            postParams.put("payload", invokePayload)
        }
        sendingParams.put("SEND_NOW", true)
        postParams.put("watched_till", ValueFormatter.formatTime(watchedTill))
        // For example, sentByTimer true is sent as "1" and false as "0".
        postParams.put("sent_by_timer", if (sentByTimer) "1" else "0")
        postParams.put("queue_adding_date", ValueFormatter.formatTime(System.currentTimeMillis()))
        postParams.put("start_watch_time", ValueFormatter.formatTime(startTime))
        postParams.put("number_of_pauses", pauseCount)
        val adPrice = campaign.adPrice
        if (adPrice != null) {
            postParams.put("adPrice", adPrice)
        }
        val serverPayload = campaign.serverPayload
        if (serverPayload != null) {
            postParams.put("serverPayload", serverPayload)
        }
        if (!z0_2.k(userAgent)) {
            postParams.put("userAgent", userAgent)
        }
        val ironSourcePrice = IronSourcePrices.getInstance().getLastPrice()
        if (ironSourcePrice != null) {
            val price: Double = ironSourcePrice.first
            val currency = ironSourcePrice.second
            postParams.put("isrcPrice", price)
            postParams.put("isrcCurrency", currency)
        }
        MRGSTransferManager.send(
            MRGSMap().addObject("GET", getParams).addObject("POST", postParams)
                .addObject("SENDING_PARAMS", sendingParams)
        )
        // Runs only on the first call, after the event has been handed to the transfer manager.
        AdvertHistoryStore.getInstance().add(campaign)
    }

}
