/*
 * Turns a map of per-key behavioral stats reports into a list of UserTrackingDto, one per entry in
 * the map's iteration order. For each entry, session times are cut to whole seconds and
 * per-ad-type stats are rekeyed by the ad type's string value and turned into ImpressionStatsDto.
 * Purchase entries become InAppProductDto. A null map gives null, and an empty map gives an empty
 * list.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public abstract class CacheSnapshotMapper {
    public static ArrayList toSnapshotList(LinkedHashMap map) {
        if (map != null) {
            ArrayList list = new ArrayList(map.size());
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String key = (String) entry.getKey();
                BehavioralStatsReport report = (BehavioralStatsReport) entry.getValue();
                SessionStatsReport sessionReport = report.sessionReport;
                // milliseconds to seconds
                int intValue = (int) (sessionReport.activeTime / 1000L);
                // Both divisions truncate, so 2999 ms becomes 2 s. A result that does not fit in
                // an int wraps in the cast.
                int intValue2 = (int) (sessionReport.totalTime / 1000L);
                Map adTypeStats = sessionReport.adTypeStats;
                LinkedHashMap linkedHashMap = new LinkedHashMap(kotlin.collections.MapsKt.mapCapacity(adTypeStats.size()));
                for (Map.Entry entry2 : (Set<Map.Entry>) adTypeStats.entrySet()) {
                    // Ad types that share a string value collapse into one key, and the entry
                    // iterated last wins.
                    linkedHashMap.put(((AdType) entry2.getKey()).getValue(), entry2.getValue());
                }
                // Each stats value is read as an AdapterConfig, and its four components are copied
                // into the DTO in order.
                LinkedHashMap linkedHashMap2 = new LinkedHashMap(kotlin.collections.MapsKt.mapCapacity(linkedHashMap.size()));
                for (Map.Entry entry3 : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                    Object itemName3 = entry3.getKey();
                    AdapterConfig adapterConfig3 = (AdapterConfig) entry3.getValue();
                    linkedHashMap2.put(itemName3, new ImpressionStatsDto(
                            adapterConfig3.first,
                            adapterConfig3.second,
                            adapterConfig3.third,
                            adapterConfig3.fourth
                    ));
                }
                Iterable iterable3 = report.purchasesReport.entries;
                ArrayList products = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable3, 10));
                for (WaterfallStep waterfallStep : (Iterable<WaterfallStep>) iterable3) {
                    // A quantity of zero or less is sent as null rather than as the number, so 3
                    // stays 3 and 0 becomes null.
                    int quantity = waterfallStep.quantity;
                    products.add(new InAppProductDto(
                            waterfallStep.first,
                            waterfallStep.second,
                            waterfallStep.third,
                            quantity > 0 ? Integer.valueOf(quantity) : null
                    ));
                }
                list.add(new UserTrackingDto(key, intValue, intValue2, linkedHashMap2, products));
            }
            return list;
        }
        return null;
    }
}
