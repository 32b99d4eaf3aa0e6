/*
 * Turns a behavioral stats time series into a list of WaterfallStats, one per report, keyed by the
 * report's long key. Each report's session times become whole seconds, its per-ad-type stats are
 * rekeyed by AdType value and copied into ImpressionStatsDto, and its waterfall steps become
 * InAppProductDto items. A null series or a null reports map yields null rather than an empty
 * list.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public abstract class CacheSnapshotMapper2 {
    public static ArrayList toSnapshotList(BehavioralStatsTimeSeries behavioralStatsTimeSeries) {
        Map map;
        if (behavioralStatsTimeSeries == null || (map = behavioralStatsTimeSeries.reports) == null) {
            return null;
        }
        ArrayList arrayList = new ArrayList(map.size());
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            long longValue = ((Number) entry.getKey()).longValue();
            BehavioralStatsReport behavioralStatsReport = (BehavioralStatsReport) entry.getValue();
            SessionStatsReport sessionStatsReport = behavioralStatsReport.session;
            int i = sessionStatsReport.sessions;
            long millis = 1000;
            // Integer division truncates toward zero, then the result is cast to int. Example:
            // 1,700,999 ms becomes 1700 s.
            int startSeconds = (int) (sessionStatsReport.startMillis / millis);
            int endSeconds = (int) (sessionStatsReport.endMillis / millis);
            Map adTypeStats = sessionStatsReport.adTypeStats;
            LinkedHashMap linkedHashMap = new LinkedHashMap(MapsKt.mapCapacity(adTypeStats.size()));
            for (Map.Entry entry2 : (Set<Map.Entry>) adTypeStats.entrySet()) {
                // Keys are the AdType's value; if two AdTypes share a value, the later entry
                // overwrites the earlier one.
                linkedHashMap.put(((AdType) entry2.getKey()).getValue(), entry2.getValue());
            }
            LinkedHashMap linkedHashMap2 = new LinkedHashMap(MapsKt.mapCapacity(linkedHashMap.size()));
            for (Map.Entry entry3 : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                Object key = entry3.getKey();
                AdapterConfig stats = (AdapterConfig) entry3.getValue();
                linkedHashMap2.put(key, new ImpressionStatsDto(stats.impressions, stats.clicks, stats.revenue, stats.requests));
            }
            Iterable iterable = behavioralStatsReport.waterfall.steps;
            ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            Iterator iterator = iterable.iterator();
            while (iterator.hasNext()) {
                WaterfallStep waterfallStep = (WaterfallStep) iterator.next();
                int count = waterfallStep.count;
                arrayList2.add(new InAppProductDto(waterfallStep.id, waterfallStep.name, waterfallStep.value,
                        count > 0 ? Integer.valueOf(count) : null));
            }
            arrayList.add(new WaterfallStats(longValue, i, startSeconds, endSeconds, linkedHashMap2, arrayList2));
        }
        return arrayList;
    }
}
