/*
 * Callbacks for an ad unit being added, expiring or removed, each doing nothing by default.
 */
package com.weldedor.android.xmediator.core.internal;

public interface AdapterInfo {
    default void onAdded(AdUnitId adUnit) {
    }

    default void onExpired(AdUnitId adUnit) {
    }

    default void onRemoved(AdUnitId adUnit) {
    }
}
