package db;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A shown showcase batch as the shown history keeps it: its id and its campaigns.
 */
public final class StoredRoller {
    public final String id;
    public final ArrayList<StoredCampaign> campaigns = new ArrayList<>();

    public StoredRoller(JSONObject json) throws JSONException {
        id = json.getString("id");
        JSONArray list = json.getJSONArray("campaigns");
        for (int i = 0; i < list.length(); i++) {
            campaigns.add(new StoredCampaign(list.getJSONObject(i)));
        }
    }
}
