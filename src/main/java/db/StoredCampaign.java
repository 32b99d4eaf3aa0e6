package db;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A campaign of a shown showcase batch as the shown history keeps it.
 */
public final class StoredCampaign {
    public final String id;
    public final int recipientId;

    public StoredCampaign(JSONObject json) throws JSONException {
        id = json.getString("id");
        recipientId = json.getInt("recipient_id");
    }
}
