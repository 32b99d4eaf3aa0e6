/*
 * Immutable record of one campaign view, holding its id, the kind of campaign and the time the
 * view was recorded.
 */
package games.my.mrgs.advertising.internal.history;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class AdvertHistoryItem {

    @NonNull
    public final String campaignId;
    @NonNull
    public final CampaignType campaignType;
    /**
     * Value taken from the storage's time supplier at the moment of the view, then checked against
     * a one-week expiry window.
     */
    public final int viewTime;

    public AdvertHistoryItem(@NonNull String campaignId, @NonNull CampaignType campaignType, int viewTime) {
        this.campaignId = campaignId;
        this.campaignType = campaignType;
        this.viewTime = viewTime;
    }

    @Keep
    public enum CampaignType {
        STATIC,
        ROLLER,
        VIDEO
    }

}
