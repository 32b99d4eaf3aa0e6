/*
 * Parses a raw configuration map into PostbidParams wrapped in an Either. Only adunit_id is
 * required; other keys fall back to null, false or an empty map when absent, and the lep map is
 * reduced to its string values.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.core.EitherKt;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kotlin.collections.MapsKt;

public abstract class AdConfigParser {
    public static Either parseConfig(Map map) {
        Map localExtras;
        Object adUnitValue = map.get("adunit_id");
        // A non-String id counts as missing and fails the whole parse.
        String adUnitId = adUnitValue instanceof String ? (String) adUnitValue : null;
        if (adUnitId == null) {
            return EitherKt.error(AdapterLoadError.InvalidConfiguration.INSTANCE);
        }
        Object adSpaceValue = map.get("adapter_ad_space");
        // Any type is accepted through toString, so a slot id of 42 becomes "42".
        String adSpace = adSpaceValue != null ? adSpaceValue.toString() : null;
        Object apsSlotValue = map.get("aps_slot_id");
        String apsSlotId = apsSlotValue != null ? apsSlotValue.toString() : null;
        Object maxAutorefreshValue = map.get("adapter_max_enable_autorefresh");
        boolean autorefreshEnabled = false;
        // parseBoolean gives true only for the text true in any letter case, so "1" or "yes" give
        // false.
        boolean maxAutorefresh = maxAutorefreshValue != null ? Boolean.parseBoolean(maxAutorefreshValue.toString()) : false;
        Object autorefreshValue = map.get("enable_autorefresh");
        boolean autorefresh = autorefreshValue != null ? Boolean.parseBoolean(autorefreshValue.toString()) : false;
        // Only the key's presence matters: even a value of false disables the fix.
        boolean autorefreshFixEnabled = !map.containsKey("adapter_max_fix_autorefresh_disabled");
        Object localExtraParamsValue = map.get("lep");
        Map localExtraParams = localExtraParamsValue instanceof Map ? (Map) localExtraParamsValue : null;
        if (localExtraParams != null) {
            // keep only the entries whose value is a string
            LinkedHashMap stringEntries = new LinkedHashMap();
            // Non-string values are dropped, not converted: lep {a: "1", b: 2} yields {a: "1"},
            // and the LinkedHashMap keeps insertion order.
            for (Map.Entry entry : (Set<Map.Entry>) localExtraParams.entrySet()) {
                if (entry.getValue() instanceof String) {
                    stringEntries.put(entry.getKey(), entry.getValue());
                }
            }
            LinkedHashMap converted = new LinkedHashMap(MapsKt.mapCapacity(stringEntries.size()));
            for (Map.Entry entry : (Set<Map.Entry>) stringEntries.entrySet()) {
                converted.put(entry.getKey(), entry.getValue().toString());
            }
            localExtras = converted;
        } else {
            localExtras = MapsKt.emptyMap();
        }
        // Autorefresh is on when either flag is true.
        if (maxAutorefresh || autorefresh) {
            autorefreshEnabled = true;
        }
        return EitherKt.success(new PostbidParams(adUnitId, adSpace, apsSlotId, autorefreshEnabled, autorefreshFixEnabled, localExtras));
    }
}
