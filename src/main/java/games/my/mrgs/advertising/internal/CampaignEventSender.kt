/*
 * Sends a campaign's show and click events to the transfer queue, each at most once per instance.
 * Two atomic flags guard this, and each is flipped with getAndSet before any other work.
 * reportShow builds a ShowCampaignEvent with optional payload, sub id and user agent, submits it,
 * and then records the view in the shared history storage under that storage's lock. reportClick
 * submits a ClickCampaignEvent built from id, sub id and user agent.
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
 * This class keeps and sends the show and click events of a campaign to MRGS.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
class CampaignEventSender(
    val campaign: MRGSAdvertisingCampaign,
    val payload: String?
) {
    /** Events flag  */
    val showSent: AtomicBoolean = AtomicBoolean(false)
    val clickSent: AtomicBoolean = AtomicBoolean(false)

    fun reportClick(activity: Activity) {
        // getAndSet both reads and sets the flag in one atomic step, so when calls race only the
        // one that saw false goes on to submit.
        val alreadySent = clickSent.getAndSet(true)
        if (alreadySent) {
            MRGSLog.vp("MRGSAdvertisingEvent - click event has already been sent, id: " + campaign.id)
            return
        }

        // A missing user agent becomes an empty string, and createClickEvent receives it as is.
        val userAgent = DeviceIds.getUserAgent(activity).orElse("") as String
        val params = ClickCampaignEvent.createClickEvent(campaign.id, campaign.subId, userAgent)
        TransferManager.submitRequest(params.toMap())
    }

    fun reportShow(context: Context) {
        val alreadySent = showSent.getAndSet(true)
        if (alreadySent) {
            MRGSLog.d("MRGSAdvertisingEvent - show event has already been sent, id: " + campaign.id)
            return
        }

        val id = campaign.id
        val subId = campaign.subId
        // A null payload is treated as empty, so the payload key is left out entirely rather than
        // sent blank.
        val payload = this.payload ?: ""
        val userAgent = DeviceIds.getUserAgent(context).orElse("") as String
        val params = ShowCampaignEvent()
        params.postParams.put("campaign_id", id)
        params.postParams.put("skipped", 0)
        // queue_adding_date is the current time in milliseconds, run through formatSeconds.
        params.postParams.put("queue_adding_date", ShowCampaignEvent.formatSeconds(System.currentTimeMillis()))
        if (!StringUtils.isEmpty(payload)) {
            params.postParams.put("payload", payload)
        }
        if (StringUtils.isNotEmpty(subId)) {
            params.postParams.put("sub_id", subId)
        }
        if (!StringUtils.isEmpty(userAgent)) {
            params.postParams.put("userAgent", userAgent)
        }
        // SEND_NOW goes into sendingParams, apart from the posted fields, so it reaches the
        // transfer layer and not the event body.
        params.sendingParams.put("SEND_NOW", true)

        TransferManager.submitRequest(params.toMap())

        val historyStorage = AdvertHistoryStorage.getInstance()
        // Locking on the singleton serialises recordView with other code that locks the same
        // instance. Every content type other than STATIC is recorded as VIDEO.
        synchronized(historyStorage) {
            val advertType =
                if (campaign.contentType == MRGSAdvertisingCampaign.ContentType.STATIC
                ) AdvertHistoryItem.CampaignType.STATIC
                else AdvertHistoryItem.CampaignType.VIDEO
            historyStorage.recordView(campaign.id, advertType)
        }
    }
}
