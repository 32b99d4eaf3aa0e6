/*
 * Holds the state of one showing of an advert campaign and sends its reporting events. Separate
 * flags make each report fire at most once. reportPurchase submits a request through
 * TransferManager that carries the campaign id, sub id, user agent, price, server payload and any
 * cached bid. trackProgress hands the quartile tracking links to the link manager as playback
 * progress crosses 0.25, 0.5 and 0.75. reportShow submits the show event, which includes the pause
 * count and start time, and then marks the campaign as shown in CampaignHistory.
 */
package games.my.mrgs.advertising.internal

import android.app.Activity
import android.content.Context

import app.device.DeviceIds

import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSMap
import games.my.mrgs.internal.EventRequestBuilder
import games.my.mrgs.internal.TransferManager

import history.CampaignHistory
import time.TimeUtils
import utils.StringUtils

import java.util.concurrent.atomic.AtomicBoolean

class CampaignSession(val campaign: AdvertCampaign, val payload: String?) {

    /**
     * Read into number_of_pauses when the show event is built, so it must be up to date before
     * reportShow runs.
     */
    var pauseCount = 0

    /**
     * purchaseReported and showSent are claimed with compareAndSet or getAndSet, so only the first
     * caller sends its event.
     */
    val purchaseReported = AtomicBoolean(false)
    val clicked = AtomicBoolean(false)
    val closed = AtomicBoolean(false)
    val errorReported = AtomicBoolean(false)

    val trackingStarted = AtomicBoolean(false)
    val showSent = AtomicBoolean(false)
    val completed = AtomicBoolean(false)
    val skipped = AtomicBoolean(false)

    val firstQuartileSent = AtomicBoolean(false)
    val midpointSent = AtomicBoolean(false)
    val thirdQuartileSent = AtomicBoolean(false)

    /**
     * -1 means no start time was recorded; reportShow then uses the current time instead.
     */
    var startWatchTime: Long = -1

    fun reportPurchase(activity: Activity) {
        // A second call returns here without building or sending anything.
        if (!purchaseReported.compareAndSet(false, true)) {
            return
        }
        val purchaseRequest = EventRequestBuilder.createClickRequest(
                campaign.id,
                campaign.subId,
                DeviceIds.getUserAgent(activity).orElse("") as String?
        )
        campaign.adPrice?.let { purchaseRequest.postParams.put("adPrice", it) }
        campaign.serverPayload?.let {  serverPayload -> purchaseRequest.postParams.put("serverPayload", serverPayload) }
        // The cached bid pair holds a numeric price, sent as a Double, and a currency string.
        // Without a bid, both fields are left out.
        BidPriceCache.getInstance().bid?.let {
            purchaseRequest.postParams.put("isrcPrice", (it.first as Number).toDouble())
            purchaseRequest.postParams.put("isrcCurrency", it.second as String?)
        }
        TransferManager.submitRequest(purchaseRequest.toMap())
    }

    fun trackProgress(context: Context, progress: Double) {
        // Several thresholds can fire in one call: a first call with 0.6 sends the first-quartile
        // and midpoint links, and a later call with 0.8 sends only the third-quartile links.
        if (!firstQuartileSent.get() && progress >= 0.25) {
            firstQuartileSent.set(true)
            AdvertisingUtils.getLinkManager().addLinks(context, ArrayList(campaign.firstQuartileTrackingLinks))
            MRGSLog.d("Progress observing: first quartile tracking sent")
        }
        if (!midpointSent.get() && progress >= 0.50) {
            midpointSent.set(true)
            AdvertisingUtils.getLinkManager().addLinks(context, ArrayList(campaign.midpointTrackingLinks))
            MRGSLog.d("Progress observing: midpoint tracking sent")
        }
        if (!thirdQuartileSent.get() && progress >= 0.75) {
            thirdQuartileSent.set(true)
            AdvertisingUtils.getLinkManager().addLinks(context, ArrayList(campaign.thirdQuartileTrackingLinks))
            MRGSLog.d("Progress observing: third quartile tracking sent")
        }
    }

    fun reportShow(context: Context, watchedDuration: Long, isByTimer: Boolean) {
        // getAndSet returns the old value, so any later call only logs.
        if(showSent.getAndSet(true)) {
            MRGSLog.d("MRGSAdvertisingEvent - show event has already been sent, id: ${campaign.id}")
        } else {
            val safePayload = payload.orEmpty()
            val userAgent = DeviceIds.getUserAgent(context).orElse("") as String?
            val startWatchTime = this.startWatchTime.takeIf { it != -1L } ?: System.currentTimeMillis()
            // GET, POST and SENDING_PARAMS go in as separate maps inside one MRGSMap request.
            val getParams = MRGSMap()
            val postParams = MRGSMap()
            val sendingParams = MRGSMap()
            getParams.put("action", "iuas_show_campaign")
            postParams.put("campaign_id", campaign.id)
            // This method always reports skipped as 0.
            postParams.put("skipped", 0)
            // An empty payload, or a null one turned into an empty string, is left out of the
            // request.
            if (!StringUtils.isEmpty(safePayload)) {
                postParams.put("payload", safePayload)
            }
            // SEND_NOW is passed to TransferManager in the sending params.
            sendingParams.put("SEND_NOW", true)
            postParams.put("watched_till", TimeUtils.toServerTime(watchedDuration))
            postParams.put("sent_by_timer", if (isByTimer) "1" else "0")
            postParams.put("queue_adding_date", TimeUtils.toServerTime(System.currentTimeMillis()))
            postParams.put("start_watch_time", TimeUtils.toServerTime(startWatchTime))
            postParams.put("number_of_pauses", pauseCount)
            campaign.adPrice?.let { postParams.put("adPrice", it) }
            campaign.serverPayload?.let { postParams.put("serverPayload", it) }
            // If the device gives no user agent, orElse turns it into an empty string and the
            // field is omitted.
            if (!StringUtils.isEmpty(userAgent)) {
                postParams.put("userAgent", userAgent)
            }
            BidPriceCache.getInstance().bid?.let {
                postParams.put("isrcPrice", (it.first as Number).toDouble())
                postParams.put("isrcCurrency", it.second as String?)
            }
            TransferManager.submitRequest(
                MRGSMap().addObject("GET", getParams).addObject("POST", postParams).addObject("SENDING_PARAMS", sendingParams)
            )
            // The campaign is marked shown only after the request has been submitted.
            CampaignHistory.getInstance().markShown(campaign)
        }
    }
}
