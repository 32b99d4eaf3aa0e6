/*
 * Builds the request for a campaign click. The constructor sets the GET action, and the factory
 * fills the POST body and marks the request to be sent immediately.
 */
package app.campaign;

import games.my.mrgs.internal.RequestTemplate;

import util.StringUtils;

public final class ClickCampaignEvent extends RequestTemplate {

    public ClickCampaignEvent() {
        getParams.put("action", "iuas_click_campaign");
    }

    public static ClickCampaignEvent createClickEvent(String campaignId, String subId, String userAgent) {
        ClickCampaignEvent clickCampaignEvent = new ClickCampaignEvent();

        clickCampaignEvent.postParams.put("campaign_id", campaignId);

        // SEND_NOW goes into sendingParams, a map separate from the GET and POST parameters.
        clickCampaignEvent.sendingParams.put("SEND_NOW", Boolean.TRUE);

        // sub_id and userAgent are added only when non-empty, so absent values leave no key.
        if (StringUtils.isNotEmpty(subId)) {
            clickCampaignEvent.postParams.put("sub_id", subId);
        }
        if (!StringUtils.isEmpty(userAgent)) {
            clickCampaignEvent.postParams.put("userAgent", userAgent);
        }

        // This returns the request object itself, while ShowCampaignEvent's factory returns a map.
        return clickCampaignEvent;
    }
}
