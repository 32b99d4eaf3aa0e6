package com.drabenex.xmediator.core.domain.stats;

import com.drabenex.xmediator.core.infrastructure.room.WaterfallNetworkEntity;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.m0_2;

public final class StatsMapper {
    /**
     * Two-entry map. The key "cpm" carries the entity's ecpm field, so the key names differ from
     * the field names.
     */
    public static final Map<String, Object> toMap(final WaterfallNetworkEntity entity) {
        return m0_2.i(
                new Pair<String, Object>("network", entity.network),
                new Pair<String, Object>("cpm", entity.ecpm)
        );
    }
}
