/*
 * Sends at most one show event and one click event for each tracker instance. Each send method
 * first flips its own atomic flag, so a repeated call only logs and returns. It then builds the
 * event from the campaign id, the sub id and the device advertising id and hands it to
 * MRGSTransferManager for delivery. Only a show also records the campaign view in
 * AdvertHistoryStore.
 */
package games.my.mrgs.advertising.internal

import android.app.Activity
import android.content.Context
import ads.AdsIdentifiers
import app.campaign.ClickCampaignEvent
import app.campaign.ShowCampaignEvent
import games.my.mrgs.MRGSLog
import games.my.mrgs.advertising.internal.history.AdvertHistoryStore
import games.my.mrgs.internal.MRGSTransferManager
import java.util.concurrent.atomic.AtomicBoolean

class AdvertisingEventTracker(
    val campaign: MRGSAdvertisingCampaign,
    val extraCode: String?
) {
    /**
     * getAndSet(true) checks and claims in one atomic step, so two threads calling at the same
     * moment cannot both send.
     */
    val showSent = AtomicBoolean(false)
    val clickSent = AtomicBoolean(false)

    fun sendShow(context: Context) {
        if (showSent.getAndSet(true)) {
            MRGSLog.d("MRGSAdvertisingEvent - show event has already been sent, id: " + campaign.id)
            return
        }
        val advertisingId = AdsIdentifiers.getAdvertisingId(context).orElse("") as String
        // A null extraCode is sent as empty text.
        val event = ShowCampaignEvent.createShowEvent(
            campaign.id,
            campaign.subId,
            if (extraCode == null) "" else extraCode,
            advertisingId,
            false
        )
        MRGSTransferManager.dispatch(event)
        AdvertHistoryStore.getInstance().recordCampaignView(campaign)
    }

    fun sendClick(context: Activity) {
        if (clickSent.getAndSet(true)) {
            MRGSLog.vp("MRGSAdvertisingEvent - click event has already been sent, id: " + campaign.id)
            return
        }
        val advertisingId = AdsIdentifiers.getAdvertisingId(context).orElse("") as String
        val event = ClickCampaignEvent.createClickEvent(campaign.id, campaign.subId, advertisingId)
        MRGSTransferManager.dispatch(event.build())
    }
}
