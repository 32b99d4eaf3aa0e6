package games.my.mrgs.showcase.internal.history;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Supplier;

import ads.info.CounterSupplier;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;

/**
 * The showcase watch history, kept in memory by id and saved to preferences. Entries older than a
 * week are dropped when it is loaded.
 */
public final class WatchHistoryStore {
    public static WatchHistoryStore instance;

    public final HashMap<String, HistoryItem> items = new HashMap<>();
    public final Supplier<Integer> valueProvider = new CounterSupplier();

    public static synchronized WatchHistoryStore getInstance() {
        if (instance == null) {
            instance = new WatchHistoryStore();
            instance.load();
        }
        return instance;
    }

    public SharedPreferences preferences() {
        return MRGService.getAppContext().getSharedPreferences("games.my.mrgs.showcase.history", Context.MODE_PRIVATE);
    }

    public void load() {
        int now = valueProvider.get();
        try {
            JSONArray list = new JSONArray(preferences().getString("items", "[]"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                HistoryItem item = new HistoryItem(json.getString("id"),
                        HistoryItem.CampaignType.valueOf(json.getString("type")), json.getInt("time"));
                if (item.time + 604800L > now) {
                    items.put(item.id, item);
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            MRGSLog.error("WatchHistoryStore can not read history", e);
        }
    }

    public ArrayList<HistoryItem> getItemList() {
        return new ArrayList<>(items.values());
    }

    public void save(ArrayList<HistoryItem> list) {
        JSONArray json = new JSONArray();
        try {
            for (HistoryItem item : list) {
                json.put(new JSONObject().put("id", item.id).put("type", item.type.name()).put("time", item.time));
            }
        } catch (JSONException e) {
            MRGSLog.error("WatchHistoryStore can not write history", e);
        }
        preferences().edit().putString("items", json.toString()).apply();
    }

    public void markShown(String campaignId) {
        items.put(campaignId, new HistoryItem(campaignId, HistoryItem.CampaignType.CAMPAIGN, valueProvider.get()));
        save(getItemList());
    }

    /** Ids of the shown batches; ids that are not numbers are left out. */
    public ArrayList<Integer> getShownBatches() {
        ArrayList<Integer> batches = new ArrayList<>();
        for (HistoryItem item : items.values()) {
            if (item.type == HistoryItem.CampaignType.ROLLER) {
                try {
                    batches.add(Integer.parseInt(item.id));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return batches;
    }
}
