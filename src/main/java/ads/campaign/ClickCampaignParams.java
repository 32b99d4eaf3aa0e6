/*
 * Builds the parameters for a campaign click request. The constructor sets the action, and create
 * adds the campaign id and the send-now flag, plus the sub id and user agent when they are given.
 */
package ads.campaign;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import app.util.StringUtils;

import games.my.mrgs.internal.r_2;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ClickCampaignParams extends r_2 {

    public static ClickCampaignParams create(String campaignId, @Nullable String subId, String userAgent) {
        final ClickCampaignParams params = new ClickCampaignParams();

        params.b.put("campaign_id", campaignId);

        params.c.put("SEND_NOW", true);

        // A subId that StringUtils reports as empty leaves out the sub_id key, so no blank value
        // is sent.
        if (StringUtils.isNotEmpty(subId)) {
            params.b.put("sub_id", subId);
        }

        if (!StringUtils.isEmpty(userAgent)) {
            params.b.put("userAgent", userAgent);
        }

        return params;
    }

    public ClickCampaignParams() {
        a.put("action", "iuas_click_campaign");
    }
}
