package games.my.mrgs.showcase.internal.history;

/**
 * One entry of the showcase watch history: a shown batch (ROLLER) or a shown campaign, with the
 * time it was shown.
 */
public final class HistoryItem {
    public enum CampaignType {
        ROLLER,
        CAMPAIGN
    }

    public final String id;
    public final CampaignType type;
    public final int time;

    public HistoryItem(String id, CampaignType type, int time) {
        this.id = id;
        this.type = type;
        this.time = time;
    }
}
