/*
 * Keeps at most one ad per placement id in a concurrent map; set replaces any earlier ad for that
 * id. Each set and remove is logged, and a lookup logs only on a hit.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

import java.util.concurrent.ConcurrentHashMap

internal class PlacementAdCache<T> {

    private val entries = ConcurrentHashMap<String, T?>()

    operator fun get(placementId: String): T? = entries[placementId]?.also {
        XMediatorLogger.info(GoogleCategories.c2sTag) { "Retrieving existing ad for $placementId" }
    }

    fun set(ad: T, placementId: String) {
        XMediatorLogger.info(GoogleCategories.c2sTag) { "Caching $placementId ad" }
        entries[placementId] = ad
    }

    /**
     * Returns true only when an ad was stored for the id.
     */
    fun remove(placementId: String): Boolean {
        XMediatorLogger.info(GoogleCategories.c2sTag) { "Removing $placementId ad" }
        return entries.remove(placementId) != null
    }
}
