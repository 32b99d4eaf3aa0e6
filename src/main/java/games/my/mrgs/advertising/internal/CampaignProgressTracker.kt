/*
 * Tracks playback of one video campaign and fires each tracking action at most once, using one
 * AtomicBoolean per event. reportProgress queues the quartile tracking links into the advertising
 * storage as progress crosses 0.25, 0.5 and 0.75. reportShow submits a show event with watch
 * timing, pause count and price data, then records the view in history. sendStartEvent submits a
 * click event with price data. Callers write watchStartTime and pauseCount before reportShow reads
 * them, and other classes flip flags such as completeSent and companionClickSent themselves.
 */
package games.my.mrgs.advertising.internal

import android.app.Activity
import android.content.Context
import androidx.annotation.RestrictTo
import app.campaign.ClickCampaignEvent
import app.campaign.ShowCampaignEvent
import util.StringUtils
import games.my.mrgs.MRGSLog
import games.my.mrgs.advertising.internal.history.AdvertHistoryItem
import games.my.mrgs.advertising.internal.history.AdvertHistoryStorage
import games.my.mrgs.internal.TransferManager
import app.device.DeviceIds
import java.util.concurrent.atomic.AtomicBoolean

/**
 * This class keeps and sends events to MRGS during a video ad campaign.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class CampaignProgressTracker(
    val campaign: MRGSAdvertisingCampaign,
    val payload: String?
) {
    /** Events flag  */
    val firstShowSent = AtomicBoolean(false)
    val showSent = AtomicBoolean(false)
    val completeSent = AtomicBoolean(false)

    val startSent = AtomicBoolean(false)
    val companionPrepared = AtomicBoolean(false)
    val closeSent = AtomicBoolean(false)
    val companionClickSent = AtomicBoolean(false)
    val skipSent = AtomicBoolean(false)
    val clickTrackingSent = AtomicBoolean(false)
    val errorLinkSent = AtomicBoolean(false)
    val muteLinksSent = AtomicBoolean(false)

    /** Video Event Progress  */
    val firstQuartileSent = AtomicBoolean(false)
    val midpointSent = AtomicBoolean(false)
    val thirdQuartileSent = AtomicBoolean(false)

    /** Start of watching in milliseconds, -1 if not set  */
    var watchStartTime: Long = -1

    /** Pause counter.  */
    var pauseCount = 0

    /**
     * Current progress in watching cross promo video.
     */
    fun reportProgress(context: Context, progress: Double) {
        // progress is a fraction, not a percentage. Each threshold is checked on its own, so a
        // single call with 0.8 queues first quartile, midpoint and third quartile links in that
        // order, and later calls skip all three.
        if (!firstQuartileSent.get() && progress >= 0.25) {
            firstQuartileSent.set(true)
            AdvertisingUtils.getAdvertisingStorage()
                .addLinks(context, ArrayList(campaign.firstQuartileTrackingLinks))
            MRGSLog.d("Progress observing: first quartile tracking sent")
        }
        if (!midpointSent.get() && progress >= 0.5) {
            midpointSent.set(true)
            AdvertisingUtils.getAdvertisingStorage()
                .addLinks(context, ArrayList(campaign.midpointTrackingLinks))
            MRGSLog.d("Progress observing: midpoint tracking sent")
        }
        // The comparison is >=, so a progress of exactly 0.75 already counts as the third
        // quartile.
        if (!thirdQuartileSent.get() && progress >= 0.75) {
            thirdQuartileSent.set(true)
            AdvertisingUtils.getAdvertisingStorage()
                .addLinks(context, ArrayList(campaign.thirdQuartileTrackingLinks))
            MRGSLog.d("Progress observing: third quartile tracking sent")
        }
    }

    /**
     * Sends the show event once.
     *
     * @param watchedTill watched time in milliseconds
     * @param sentByTimer sent by timer?
     */
    fun reportShow(context: Context, watchedTill: Long, sentByTimer: Boolean) {
        // The flag is set before the request is built, so a second call logs and returns even if
        // it comes from a different caller path.
        val alreadySent = showSent.getAndSet(true)
        if (alreadySent) {
            MRGSLog.d("MRGSAdvertisingEvent - show event has already been sent, id: " + campaign.id)
            return
        }
        val payload = this.payload ?: ""
        val userAgent = DeviceIds.getUserAgent(context).orElse("") as String
        // watchStartTime stays -1 until a caller sets it. In that case the current time is used,
        // and start_watch_time comes out almost equal to queue_adding_date.
        val startWatchTime = if (watchStartTime != -1L) watchStartTime else System.currentTimeMillis()
        val params = ShowCampaignEvent()
        params.postParams.put("campaign_id", campaign.id)
        params.postParams.put("skipped", 0)
        if (!StringUtils.isEmpty(payload)) {
            params.postParams.put("payload", payload)
        }
        params.sendingParams.put("SEND_NOW", true)
        // watchedTill is a duration in milliseconds, passed through the same formatSeconds
        // conversion as the timestamps.
        params.postParams.put("watched_till", ShowCampaignEvent.formatSeconds(watchedTill))
        // sent_by_timer is sent as the string "1" or "0", while skipped is sent as the integer 0.
        params.postParams.put("sent_by_timer", if (sentByTimer) "1" else "0")
        params.postParams.put("queue_adding_date", ShowCampaignEvent.formatSeconds(System.currentTimeMillis()))
        params.postParams.put("start_watch_time", ShowCampaignEvent.formatSeconds(startWatchTime))
        // pauseCount is read as it stands; nothing here resets it.
        params.postParams.put("number_of_pauses", pauseCount)
        // adPrice and serverPayload are added only when they are non-null; otherwise the keys are
        // absent.
        if (campaign.adPrice != null) {
            params.postParams.put("adPrice", campaign.adPrice)
        }
        if (campaign.serverPayload != null) {
            params.postParams.put("serverPayload", campaign.serverPayload)
        }
        if (!StringUtils.isEmpty(userAgent)) {
            params.postParams.put("userAgent", userAgent)
        }

        // getPrice returns a pair or null. The first element goes to isrcPrice and the second to
        // isrcCurrency, and both keys are omitted when it is null.
        val isrcPrice = PriceProvider.getInstance().getPrice()
        if (isrcPrice != null) {
            params.postParams.put("isrcPrice", isrcPrice.first)
            params.postParams.put("isrcCurrency", isrcPrice.second)
        }

        TransferManager.submitRequest(params.toMap())

        val historyStorage = AdvertHistoryStorage.getInstance()
        // This records the view exactly as CampaignEventSender does: any content type other than
        // STATIC counts as VIDEO.
        synchronized(historyStorage) {
            val advertType = if (campaign.contentType == MRGSAdvertisingCampaign.ContentType.STATIC
            ) AdvertHistoryItem.CampaignType.STATIC
            else AdvertHistoryItem.CampaignType.VIDEO
            historyStorage.recordView(campaign.id, advertType)
        }
    }

    /**
     * Sends the click event once, with price data.
     */
    fun sendStartEvent(activity: Activity) {
        // The guard is companionPrepared, set through compareAndSet, so only the first call sends.
        // It is separate from companionClickSent, which CompanionClickListener checks first.
        val canSent = companionPrepared.compareAndSet(false, true)
        if (canSent) {
            val userAgent = DeviceIds.getUserAgent(activity).orElse("") as String
            // This is the same click event that CampaignEventSender.reportClick builds, plus the
            // optional adPrice, serverPayload and isrc price fields.
            val params = ClickCampaignEvent.createClickEvent(campaign.id, campaign.subId, userAgent)
            if (campaign.adPrice != null) {
                params.postParams.put("adPrice", campaign.adPrice)
            }
            if (campaign.serverPayload != null) {
                params.postParams.put("serverPayload", campaign.serverPayload)
            }

            val isrcPrice = PriceProvider.getInstance().getPrice()
            if (isrcPrice != null) {
                params.postParams.put("isrcPrice", isrcPrice.first)
                params.postParams.put("isrcCurrency", isrcPrice.second)
            }
            TransferManager.submitRequest(params.toMap())
        }
    }
}
