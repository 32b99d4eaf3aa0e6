package db;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import games.my.mrgs.MRGSLog;

import showcase.banner.Campaign;
import showcase.banner.CampaignBatch;

/**
 * The showcase's stored state: the current batch, its load time and the shown history, where each
 * shown batch appears once with its campaigns.
 */
public final class RollerStorage {
    public final Context context;

    public RollerStorage(Context context) {
        this.context = context;
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences("games.my.mrgs.showcase", Context.MODE_PRIVATE);
    }

    public void saveBatch(CampaignBatch batch) {
        if (batch == null) {
            return;
        }
        try {
            JSONArray history = new JSONArray(getPreferences().getString("roller_ads_shown", "[]"));
            JSONArray updated = new JSONArray();
            for (int i = 0; i < history.length(); i++) {
                JSONObject item = history.getJSONObject(i);
                if (!batch.getBatchId().equals(item.optString("id"))) {
                    updated.put(item);
                }
            }
            JSONArray campaigns = new JSONArray();
            for (Campaign campaign : batch.copyCampaigns()) {
                campaigns.put(new JSONObject().put("id", campaign.id).put("recipient_id", campaign.recipientId));
            }
            updated.put(new JSONObject().put("id", batch.getBatchId()).put("campaigns", campaigns));
            getPreferences().edit().putString("roller_ads_shown", updated.toString()).apply();
        } catch (JSONException e) {
            MRGSLog.error("RollerStorage can not save shown batch", e);
        }
    }
}
