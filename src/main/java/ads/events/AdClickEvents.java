/*
 * Reports a click on a campaign by dispatching one request through MRGSTransferManager.
 * reportClick logs the campaign id and builds three maps: query parameters naming the click
 * action, body parameters with the campaign id and the user agent, and sending options that ask
 * for immediate delivery. It then passes them together in one map keyed GET, POST and
 * SENDING_PARAMS.
 */
package ads.events;

import android.content.Context;
import android.support.v4.media.d;

import androidx.annotation.NonNull;

import com.google.android.play.core.assetpacks.z0_2;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.MRGSTransferManager;

import identifiers.AdsIdentifiers;
import showcase.banner.Campaign;

public final class AdClickEvents {

    public final Campaign campaign;

    public AdClickEvents(@NonNull Campaign campaign) {
        this.campaign = campaign;
    }

    public final void reportClick(@NonNull Context context) {
        MRGSLog.vp(d.a("AdsEvents advertisingClicked id: ").append(campaign.id).toString());

        String campaignId = campaign.id;
        // A missing user agent becomes an empty string, and it is added to the body only when
        // z0_2.k returns false for it.
        String userAgent = (String) AdsIdentifiers.userAgent(context).orElse("");

        MRGSMap irParams = new MRGSMap();
        MRGSMap serviceParams = new MRGSMap();
        MRGSMap transferParams = new MRGSMap();

        irParams.put("action", "iuas_click_campaign");
        serviceParams.put("campaign_id", campaignId);
        transferParams.put("SEND_NOW", true);
        if (!z0_2.k(userAgent)) serviceParams.put("userAgent", userAgent);

        MRGSTransferManager.dispatch(new MRGSMap()
                .addObject("GET", irParams)
                .addObject("POST", serviceParams)
                .addObject("SENDING_PARAMS", transferParams));
    }

}
