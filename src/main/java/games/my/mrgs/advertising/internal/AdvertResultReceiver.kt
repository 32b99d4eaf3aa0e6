package games.my.mrgs.advertising.internal

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import games.my.mrgs.MRGSLog

/**
 * Receives the result that an ad screen sends when it closes, and hands it to the advert's show
 * delegate. A shown campaign is used up: its files are deleted and the advert has to load again.
 */
class AdvertResultReceiver(val advert: MRGSAdvertImpl, handler: Handler) : ResultReceiver(handler) {

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        // Any show outcome lifts the 60-second load throttle.
        advert.loadTimestamp = 0
        val skipped = resultData?.getBoolean("games.my.mrgs.advertising.callback.skipped", false) ?: false
        val uncompleted = resultData?.getBoolean("games.my.mrgs.advertising.callback.uncompleted", false) ?: false
        val campaign = advert.campaign
        if (campaign != null) {
            // An uncompleted show keeps the stored show marker, so the next load reports it.
            if (!uncompleted) {
                advert.context.getSharedPreferences("MRGSAdvertising", Context.MODE_PRIVATE).edit()
                    .remove("MRGSAdvertisingShowCampaign").apply()
            }
            MRGSLog.d("MRGSAdvertising campaignComplete id: ${campaign.id} skipped: $skipped")
            AdvertisingUtils.getCampaignDir(AdvertisingUtils.getCacheRoot(advert.context), campaign).deleteRecursively()
            advert.campaignCache.enabled = false
            advert.campaign = null
        }
        advert.showDelegate?.onAdvertisingFinished(skipped)
    }
}
