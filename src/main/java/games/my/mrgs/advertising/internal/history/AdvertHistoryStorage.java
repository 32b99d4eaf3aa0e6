/*
 * Keeps the last view time of each advert campaign in memory and persists the set as a JSON list
 * in shared preferences. The constructor parses the stored list, sorts entries into roller and
 * non-roller maps keyed by campaign id, then prunes old ones. recordView updates those maps,
 * prunes them and rewrites the whole stored list. getInstance lazily builds one process-wide
 * instance, and the two maps are mutable state with no locking.
 */
package games.my.mrgs.advertising.internal.history;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.utils.MRGSJson;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ads.info.AdvertHistoryProvider;
import ads.info.CounterSupplier;
import ads.info.Source;

import java.util.function.Supplier;

import util.StringUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class AdvertHistoryStorage {

    /**
     * Set lazily by getInstance from the application context.
     */
    public static AdvertHistoryStorage instance;

    @NonNull
    public final Source<List<AdvertHistoryItem>> source;
    @NonNull
    public final Supplier<Integer> timeSupplier;
    /**
     * Roller campaigns are kept apart from all other types, and both maps are keyed by campaign
     * id.
     */
    public final HashMap<String, AdvertHistoryItem> rollerItems = new HashMap<>();
    public final HashMap<String, AdvertHistoryItem> otherItems = new HashMap<>();

    public AdvertHistoryStorage(@NonNull AdvertHistoryProvider provider, @NonNull CounterSupplier timeSupplier) {
        this.source = provider;
        this.timeSupplier = timeSupplier;
        // load the stored history from shared preferences
        ArrayList<AdvertHistoryItem> storedItems = new ArrayList<>();
        // A missing key returns the empty string, so parsing is skipped and both maps start empty.
        String json = provider.context.getSharedPreferences("piligrim.history", Context.MODE_PRIVATE).getString("showed_adverts", "");
        if (!StringUtils.isEmpty(json)) {
            // Each entry is cast to MRGSMap, and a missing field falls back to id "-1", view time
            // 0, or type STATIC when no enum name matches.
            AbstractCollection collection = MRGSJson.listWithString(json);
            if (collection != null) {
                for (Object entry : collection) {
                    MRGSMap map = (MRGSMap) entry;
                    String campaignId = (String) map.get("campaign_id", "-1");
                    int viewTime = (Integer) map.get("view_time", Integer.valueOf(0));
                    AdvertHistoryItem.CampaignType campaignType = AdvertHistoryItem.CampaignType.STATIC;
                    String typeName = (String) map.get("campaign_type", "");
                    for (AdvertHistoryItem.CampaignType candidate : AdvertHistoryItem.CampaignType.values()) {
                        if (candidate.name().equals(typeName)) {
                            campaignType = candidate;
                            break;
                        }
                    }
                    storedItems.add(new AdvertHistoryItem(campaignId, campaignType, viewTime));
                }
            }
        }
        // If the same id appears twice within one map, the later entry overwrites the earlier one.
        for (AdvertHistoryItem item : storedItems) {
            if (item.campaignType == AdvertHistoryItem.CampaignType.ROLLER) {
                rollerItems.put(item.campaignId, item);
            } else {
                otherItems.put(item.campaignId, item);
            }
        }
        // This drops records that aged past the window while they sat in storage.
        removeExpired();
    }

    /**
     * The unlocked read avoids synchronising on every call, and the re-read inside the lock stops
     * two threads from each building an instance.
     */
    public static AdvertHistoryStorage getInstance() {
        AdvertHistoryStorage result = instance;
        if (result == null) {
            synchronized (AdvertHistoryStorage.class) {
                result = instance;
                if (result == null) {
                    AdvertHistoryProvider provider = new AdvertHistoryProvider(MRGService.getAppContext());
                    CounterSupplier supplier = new CounterSupplier();
                    result = instance = new AdvertHistoryStorage(provider, supplier);
                }
            }
        }
        return result;
    }

    public final void recordView(@NonNull String campaignId, @NonNull AdvertHistoryItem.CampaignType campaignType) {
        int currentTime = timeSupplier.get().intValue();
        AdvertHistoryItem viewed = new AdvertHistoryItem(campaignId, campaignType, currentTime);
        // replace any earlier record of this campaign
        otherItems.remove(campaignId);
        // Removing the id from both maps first means a campaign whose type changed moves to the
        // other map instead of appearing in both.
        rollerItems.remove(campaignId);
        (campaignType == AdvertHistoryItem.CampaignType.ROLLER ? rollerItems : otherItems).put(campaignId, viewed);

        removeExpired();
        // persist to shared preferences
        ArrayList<AdvertHistoryItem> items = new ArrayList<>(otherItems.values());
        items.addAll(rollerItems.values());
        // The cast holds because the constructor stores its AdvertHistoryProvider argument in
        // source.
        AdvertHistoryProvider provider = (AdvertHistoryProvider) source;
        MRGSList list = new MRGSList(items.size());
        for (AdvertHistoryItem item : items) {
            MRGSMap map = new MRGSMap();
            map.put("campaign_id", item.campaignId);
            map.put("campaign_type", item.campaignType.name());
            map.put("view_time", item.viewTime);
            list.add(map);
        }
        // apply updates the preferences in memory at once and writes to disk in the background, so
        // this method returns before the write finishes.
        provider.context.getSharedPreferences("piligrim.history", Context.MODE_PRIVATE).edit()
                .putString("showed_adverts", MRGSJson.stringWithList(list)).apply();
    }

    /**
     * Only the in-memory maps change here; the stored JSON loses expired entries when recordView
     * next writes it.
     */
    public final void removeExpired() {
        // Both loops iterate over copies of the values, so removing from a map inside the loop
        // cannot throw ConcurrentModificationException.
        long currentTime = timeSupplier.get().intValue();
        // entries older than one week (604800 seconds) are dropped
        for (AdvertHistoryItem item : new ArrayList<>(rollerItems.values())) {
            // The sum is computed as a long. For example, an item viewed at 1000 is dropped once
            // the current time reaches 605800, because 1000 + 604800 <= 605800.
            if (item.viewTime + 604800L <= currentTime) {
                rollerItems.remove(item.campaignId);
            }
        }
        for (AdvertHistoryItem item : new ArrayList<>(otherItems.values())) {
            if (item.viewTime + 604800L <= currentTime) {
                otherItems.remove(item.campaignId);
            }
        }
    }

}
