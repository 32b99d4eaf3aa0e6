/*
 * Builds the request for a campaign being shown. The factory fills the POST body with the campaign
 * id, a skip flag, a queue timestamp in seconds and any non-empty optional fields, then flattens
 * the request into a map.
 */
package app.campaign;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.RequestTemplate;

import util.StringUtils;

import java.util.Locale;

public final class ShowCampaignEvent extends RequestTemplate {

    public ShowCampaignEvent() {
        getParams.put("action", "iuas_show_campaign");
    }

    @NonNull
    public static String formatSeconds(long time) {
        double seconds;
        if (time > 0) {
            seconds = time * 0.001d;
        } else {
            seconds = 0.0d;
        }
        return String.format(Locale.US, "%.3f", seconds);
    }

    public static MRGSMap createShowEvent(String campaignId, String subId, String payload, String userAgent, boolean isSkip) {
        ShowCampaignEvent showCampaignEvent = new ShowCampaignEvent();

        showCampaignEvent.postParams.put("campaign_id", campaignId);
        // The skipped flag is sent as the integer 1 or 0, not as a boolean.
        showCampaignEvent.postParams.put("skipped", isSkip ? 1 : 0);
        // The queue timestamp is the current wall-clock time, taken when the event is built.
        showCampaignEvent.postParams.put("queue_adding_date", formatSeconds(System.currentTimeMillis()));

        if (!StringUtils.isEmpty(payload)) {
            showCampaignEvent.postParams.put("payload", payload);
        }
        if (StringUtils.isNotEmpty(subId)) {
            showCampaignEvent.postParams.put("sub_id", subId);
        }
        if (!StringUtils.isEmpty(userAgent)) {
            showCampaignEvent.postParams.put("userAgent", userAgent);
        }

        showCampaignEvent.sendingParams.put("SEND_NOW", Boolean.TRUE);

        return showCampaignEvent.toMap();
    }
}
