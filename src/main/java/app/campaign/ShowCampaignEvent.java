package app.campaign;

import androidx.annotation.NonNull;

import com.google.android.play.core.assetpacks.z0_2;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.o_2;

import java.util.Locale;

public final class ShowCampaignEvent extends o_2 {

    public ShowCampaignEvent() {
        a.put("action", "iuas_show_campaign");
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

    /**
     * Returns the built map rather than the event; skipped is sent as 1 or 0, not a boolean.
     */
    public static MRGSMap createShowEvent(String campaignId, String subId, String payload, String userAgent, boolean isSkip) {
        ShowCampaignEvent showCampaignEvent = new ShowCampaignEvent();

        showCampaignEvent.b.put("campaign_id", campaignId);
        showCampaignEvent.b.put("skipped", isSkip ? 1 : 0);
        // The queue date is the current wall-clock time in seconds, taken when the event is built,
        // not when it is sent.
        showCampaignEvent.b.put("queue_adding_date", formatSeconds(System.currentTimeMillis()));

        if (!z0_2.k(payload)) {
            showCampaignEvent.b.put("payload", payload);
        }
        if (z0_2.l(subId)) {
            showCampaignEvent.b.put("sub_id", subId);
        }
        if (!z0_2.k(userAgent)) {
            showCampaignEvent.b.put("userAgent", userAgent);
        }

        showCampaignEvent.c.put("SEND_NOW", Boolean.TRUE);

        return showCampaignEvent.a();
    }
}
