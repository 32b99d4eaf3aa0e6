/*
 * Wraps one mutable HashMap that is created with the holder and never replaced; HashMap itself is
 * not synchronized.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import java.util.HashMap;

public final class MapHolder {

    public final HashMap entries = new HashMap<>();
}
