package tracking;

import showcase.banner.Campaign;

/**
 * The events state of one showcase campaign; the presenter keeps one per campaign id.
 */
public final class CampaignTracker {
    public final Campaign campaign;

    public CampaignTracker(Campaign campaign) {
        this.campaign = campaign;
    }
}
