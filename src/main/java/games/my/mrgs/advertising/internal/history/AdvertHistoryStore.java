/*
 * Records campaign views in two maps keyed by campaign id: one for ROLLER entries, one for all
 * other types. The constructor loads the JSON list stored under showed_adverts in the
 * piligrim.history preferences, then drops entries older than a week. saveView replaces any
 * earlier entry for an id, trims, and writes both maps back as a single JSON list. Times are read
 * from the clock provider and compared against a one-week span.
 */
package games.my.mrgs.advertising.internal.history;

import androidx.annotation.NonNull;

import com.google.android.play.core.assetpacks.z0_2;

import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.advertising.internal.MRGSAdvertisingCampaign;
import games.my.mrgs.utils.MRGSJson;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import functions.IndexedFunction;
import provider.ValueProvider;
import storage.PreferencesStorage;
import storage.Storage;

public final class AdvertHistoryStore {
    public static AdvertHistoryStore instance;

    /**
     * saveView removes an id from both maps before inserting it, so that path keeps one entry per
     * id.
     */
    public final HashMap<String, AdvertHistoryItem> rollerItems = new HashMap<>();
    public final HashMap<String, AdvertHistoryItem> otherItems = new HashMap<>();

    @NonNull
    public final ValueProvider<Integer> clock;
    @NonNull
    public final Storage<List<AdvertHistoryItem>> storage;

    public AdvertHistoryStore(@NonNull PreferencesStorage holder, @NonNull IndexedFunction clock) {
        this.storage = holder;
        this.clock = clock;

        final ArrayList<AdvertHistoryItem> items = new ArrayList<>();
        final String value = holder.context.getSharedPreferences("piligrim.history", 0)
                .getString("showed_adverts", "");

        if (!z0_2.k(value)) {
            final AbstractCollection<?> entries = MRGSJson.listWithString(value);

            if (entries != null) {
                for (final Object element : entries) {
                    final MRGSMap entry = (MRGSMap) element;
                    // Missing fields default to id "-1" and view time 0.
                    final String id = (String) entry.get("campaign_id", "-1");
                    final int time = (Integer) entry.get("view_time", 0);

                    // Missing or unknown type names fall back to STATIC. Matching against enum
                    // names is exact and case-sensitive.
                    AdvertHistoryItem.CampaignType type = AdvertHistoryItem.CampaignType.STATIC;
                    final String enumString = (String) entry.get("campaign_type", "");
                    for (AdvertHistoryItem.CampaignType t : AdvertHistoryItem.CampaignType.values()) {
                        if (t.name().equals(enumString)) {
                            type = t;
                            break;
                        }
                    }

                    items.add(new AdvertHistoryItem(id, type, time));
                }
            }
        }

        // If the stored list repeats an id within one group, the later entry overwrites the
        // earlier one.
        for (final AdvertHistoryItem item : items) {
            if (item.type == AdvertHistoryItem.CampaignType.ROLLER) {
                rollerItems.put(item.campaignId, item);
            } else {
                otherItems.put(item.campaignId, item);
            }
        }

        // Trimming here affects memory only. The stored JSON is rewritten on the next saveView.
        trimExpired();
    }

    public static AdvertHistoryStore getInstance() {
        if (instance == null) {
            synchronized (AdvertHistoryStore.class) {
                if (instance == null) {
                    instance = new AdvertHistoryStore(
                            new PreferencesStorage(MRGService.getAppContext()),
                            new IndexedFunction(4)
                    );
                }
            }
        }
        return instance;
    }

    public void trimExpired() {
        // one week in seconds
        long expiringPoint = 604800L;
        // Example: an item viewed at 1000 is dropped once now reaches 605800, because the
        // comparison is inclusive.
        final long now = (Integer) ((IndexedFunction) clock).get();
        // Iterating over a copy lets entries be removed from the map inside the loop.
        for (final AdvertHistoryItem item : new ArrayList<>(rollerItems.values())) {
            if (item.viewTime + expiringPoint <= now) {
                rollerItems.remove(item.campaignId);
            }
        }

        for (final AdvertHistoryItem item : new ArrayList<>(otherItems.values())) {
            if (item.viewTime + expiringPoint <= now) {
                otherItems.remove(item.campaignId);
            }
        }
    }

    /**
     * Any content type other than STATIC is recorded as VIDEO, so this path never records ROLLER.
     */
    public synchronized void recordCampaignView(@NonNull MRGSAdvertisingCampaign campaign) {
        final AdvertHistoryItem.CampaignType type;
        if (campaign.contentType == MRGSAdvertisingCampaign.ContentType.STATIC) {
            type = AdvertHistoryItem.CampaignType.STATIC;
        } else {
            type = AdvertHistoryItem.CampaignType.VIDEO;
        }
        saveView(campaign.id, type);
    }

    public void saveView(@NonNull String id, @NonNull AdvertHistoryItem.CampaignType type) {
        // The constructor only accepts an IndexedFunction clock, so this cast holds.
        final int time = (Integer) ((IndexedFunction) clock).get();
        final AdvertHistoryItem model = new AdvertHistoryItem(id, type, time);
        otherItems.remove(id);
        rollerItems.remove(id);
        (type == AdvertHistoryItem.CampaignType.ROLLER ? rollerItems : otherItems).put(id, model);

        // Trimming before serialising also removes expired entries from storage.
        trimExpired();

        final ArrayList<AdvertHistoryItem> items = new ArrayList<>(otherItems.values());
        items.addAll(rollerItems.values());

        // The constructor only accepts a PreferencesStorage, so this cast back from Storage holds;
        // it gives access to the context.
        final PreferencesStorage holder = (PreferencesStorage) storage;
        final MRGSList list = new MRGSList(items.size());
        for (final AdvertHistoryItem item : items) {
            final MRGSMap map = new MRGSMap();
            map.put("campaign_id", item.campaignId);
            map.put("campaign_type", item.type.name());
            map.put("view_time", item.viewTime);
            list.add(map);
        }
        // This writes the same preferences file and key that the constructor reads. apply()
        // commits asynchronously.
        holder.context.getSharedPreferences("piligrim.history", 0).edit()
                .putString("showed_adverts", MRGSJson.stringWithList(list)).apply();
    }
}
