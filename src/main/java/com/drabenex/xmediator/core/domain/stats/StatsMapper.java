/*
 * Turns a WaterfallNetwork into a two-entry map of its network and its eCPM.
 */
package com.drabenex.xmediator.core.domain.stats;

import com.drabenex.xmediator.core.infrastructure.room.WaterfallNetwork;

import java.util.LinkedHashMap;
import java.util.Map;

public final class StatsMapper {
    public static final Map<String, Object> toMap(final WaterfallNetwork entity) {
        // LinkedHashMap keeps insertion order, so iteration yields "network" before "cpm".
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("network", entity.getNetwork());
        map.put("cpm", entity.getEcpm());
        return map;
    }
}
