package showcase.banner;

/**
 * One campaign of a showcase batch, as CampaignBatch decodes it: its id, store link, recipient
 * and the banner files with their hashes by width.
 */
public final class Campaign {
    public String id;
    public String link;
    public int recipientId;
    public String creativeFile;
    public String creativeFileHash;
    public String creativeFile800;
    public String creativeFileHash800;
    public String creativeFile1200;
    public String creativeFileHash1200;
    public String creativeFile1920;
    public String creativeFileHash1920;
    public String creativeFile2400;
    public String creativeFileHash2400;
}
