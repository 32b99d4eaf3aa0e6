/*
 * Exposes a single static method, hashMapSegment, which passes a raw Map and two integers
 * unchanged to an external routine and returns its int result.
 */
package com.drabenex.xmediator.core.api.entities;

import java.util.Map;

public final class MapHashHelper {

    public static int hashMapSegment(Map map, int multiplier, int addend) {
        return androidx.datastore.preferences.protobuf.a_2.e(map, multiplier, addend);
    }
}
