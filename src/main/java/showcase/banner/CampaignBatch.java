/*
 * Parses a campaign response map into a batch: its id, its click and skip times, and its list of
 * campaigns. fromMap never returns null; a null map gives an empty batch with an empty id, zero
 * times and the empty list. Each campaign entry is decoded inside its own try, so a malformed
 * entry is logged and left out while the rest are kept. Readers use copyCampaigns and
 * campaignCount, while BannerImageManager removes failed campaigns from the list directly.
 */
package showcase.banner;

import util.StringUtils;
import androidx.annotation.NonNull;


import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CampaignBatch {

    public String batchId = "";
    public int clickTime = 0;
    public int skipTime = 0;

    /**
     * This stays the shared immutable empty list when the map is null or has no campaigns key. It
     * is replaced by a new ArrayList only when a campaigns list is present.
     */
    public List<Campaign> campaigns = Collections.emptyList();

    @NonNull
    public static CampaignBatch fromMap(MRGSMap campaignsResponse) {

        CampaignBatch result = new CampaignBatch();

        if (campaignsResponse != null) {
            // The id is cast from the map as it is and is null when the key is missing; getBatchId
            // turns null into an empty string.
            result.batchId = (String) campaignsResponse.get("id");

            String clickTime = (String) campaignsResponse.get("click_time");
            String skipTime = (String) campaignsResponse.get("skip_time");

            // A time that is absent or empty stays 0. The strings are parsed outside any try, so a
            // non-numeric value throws NumberFormatException out of fromMap.
            if (StringUtils.isNotEmpty(clickTime)) {
                result.clickTime = Integer.parseInt(clickTime);
            }
            if (StringUtils.isNotEmpty(skipTime)) {
                result.skipTime = Integer.parseInt(skipTime);
            }

            MRGSList c = (MRGSList) campaignsResponse.get("campaigns");
            // Log campaigns ids
            StringBuilder campaignsList = new StringBuilder();
            if (c != null) {

                result.campaigns = new ArrayList<>(c.size());
                for (Object item : c) {
                    Campaign cmp = null;
                    MRGSMap campaign = (MRGSMap)item;
                    try {
                        cmp = new Campaign();

                        cmp.id                      = (String) campaign.get("id");
                        cmp.link                    = (String) campaign.get("link");
                        // A value of another type throws ClassCastException, which the catch below
                        // handles by dropping only this campaign.
                        cmp.recipientId             = (Integer) campaign.get("recipient_id");
                        cmp.creativeFile            = (String) campaign.get("creative_file");
                        cmp.creativeFileHash        = (String) campaign.get("creative_file_hash");

                        // custom banner resolutions
                        if (campaign.containsKey("creative_file_800"))
                            cmp.creativeFile800 = (String)campaign.get("creative_file_800");

                        // Each resolution variant and its hash are copied only when their key is
                        // present; otherwise the Campaign keeps its own default.
                        if (campaign.containsKey("creative_file_hash_800"))
                            cmp.creativeFileHash800 = (String)campaign.get("creative_file_hash_800");

                        if (campaign.containsKey("creative_file_1200"))
                            cmp.creativeFile1200 = (String)campaign.get("creative_file_1200");

                        if (campaign.containsKey("creative_file_hash_1200"))
                            cmp.creativeFileHash1200 = (String)campaign.get("creative_file_hash_1200");

                        if (campaign.containsKey("creative_file_1920"))
                            cmp.creativeFile1920 = (String)campaign.get("creative_file_1920");

                        if (campaign.containsKey("creative_file_hash_1920"))
                            cmp.creativeFileHash1920 = (String)campaign.get("creative_file_hash_1920");

                        if (campaign.containsKey("creative_file_2400"))
                            cmp.creativeFile2400 = (String)campaign.get("creative_file_2400");

                        if (campaign.containsKey("creative_file_hash_2400"))
                            cmp.creativeFileHash2400 = (String)campaign.get("creative_file_hash_2400");

                    } catch (Throwable t) {
                        MRGSLog.error("a error decoding campaign", t);
                        cmp = null;
                    }

                    if (cmp != null) {
                        campaignsList.append(cmp.id).append(", ");
                        result.campaigns.add(cmp);
                    }
                }
            }
            MRGSLog.vp("j campaigns: " + campaignsList);
        }
        return result;
    }

    @NonNull
    public ArrayList<Campaign> copyCampaigns() {
        // A new list is returned on each call, so callers can iterate or index it while the
        // batch's own list changes.
        return new ArrayList<>(campaigns);
    }

    public int campaignCount() {
        return campaigns.size();
    }

    @NonNull
    public String getBatchId() {
        return batchId == null ? "" : batchId;
    }
}
