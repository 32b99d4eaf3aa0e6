package app.campaign;

import com.google.android.play.core.assetpacks.z0_2;

import games.my.mrgs.internal.o_2;

public final class ClickCampaignEvent extends o_2 {

    public ClickCampaignEvent() {
        a.put("action", "iuas_click_campaign");
    }

    /**
     * Builds a click event that is flagged to be sent at once; campaign_id is always put, even
     * when null.
     */
    public static ClickCampaignEvent createClickEvent(String campaignId, String subId, String userAgent) {
        ClickCampaignEvent clickCampaignEvent = new ClickCampaignEvent();

        clickCampaignEvent.b.put("campaign_id", campaignId);

        clickCampaignEvent.c.put("SEND_NOW", Boolean.TRUE);

        // sub_id is added only when z0_2.l accepts it, and userAgent only when z0_2.k rejects it,
        // so absent values leave no key.
        if (z0_2.l(subId)) {
            clickCampaignEvent.b.put("sub_id", subId);
        }
        if (!z0_2.k(userAgent)) {
            clickCampaignEvent.b.put("userAgent", userAgent);
        }

        return clickCampaignEvent;
    }
}
