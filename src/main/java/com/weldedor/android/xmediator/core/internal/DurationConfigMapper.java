/*
 * Converts a LifetimeStatsReport into AdTimingStats, turning activity times into seconds and
 * rekeying the per-ad-type maps by AdType value. The first-ECPM map keeps its values as they are,
 * while the ad-type duration map has its DateValue values converted to seconds.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.collections.MapsKt;
import kotlin.time.DurationUnit;
import time.DateValue;

public abstract class DurationConfigMapper {
    public static AdTimingStats toDomain(LifetimeStatsReport lifetimeStatsReport) {
        long timeSinceFirstActivity = lifetimeStatsReport.timeSinceFirstActivity;
        DurationUnit durationUnit = DurationUnit.SECONDS;
        // Both activity times go through DateValue.toLong with DurationUnit.SECONDS.
        long firstActivitySeconds = DateValue.toLong(timeSinceFirstActivity, durationUnit);
        Long lastActivitySeconds = DateValue.toLong(lifetimeStatsReport.timeSinceLastActivity, durationUnit);
        Integer sessionCount = lifetimeStatsReport.sessionCount;
        Map firstEcpms = lifetimeStatsReport.firstEcpms;
        LinkedHashMap linkedHashMap2 = null;
        LinkedHashMap linkedHashMap;
        // A missing map stays null in the result instead of becoming empty.
        if (firstEcpms != null) {
            linkedHashMap = new LinkedHashMap(MapsKt.mapCapacity(firstEcpms.size()));
            for (Map.Entry entry : (Set<Map.Entry>) firstEcpms.entrySet()) {
                // Rekeying by AdType value lets a later AdType with the same value overwrite an
                // earlier one.
                linkedHashMap.put(((AdType) entry.getKey()).getValue(), entry.getValue());
            }
        } else {
            linkedHashMap = null;
        }
        Map adTypeDurations = lifetimeStatsReport.adTypeDurations;
        if (adTypeDurations != null) {
            LinkedHashMap linkedHashMap3 = new LinkedHashMap(MapsKt.mapCapacity(adTypeDurations.size()));
            for (Map.Entry entry2 : (Set<Map.Entry>) adTypeDurations.entrySet()) {
                linkedHashMap3.put(((AdType) entry2.getKey()).getValue(), entry2.getValue());
            }
            // Second pass over the rekeyed map: each DateValue's rawValue is converted to seconds.
            linkedHashMap2 = new LinkedHashMap(MapsKt.mapCapacity(linkedHashMap3.size()));
            for (Map.Entry entry3 : (Set<Map.Entry>) linkedHashMap3.entrySet()) {
                linkedHashMap2.put(entry3.getKey(), DateValue.toLong(((DateValue) entry3.getValue()).rawValue, DurationUnit.SECONDS));
            }
        }
        return new AdTimingStats(firstActivitySeconds, lastActivitySeconds, sessionCount, linkedHashMap, linkedHashMap2);
    }
}
