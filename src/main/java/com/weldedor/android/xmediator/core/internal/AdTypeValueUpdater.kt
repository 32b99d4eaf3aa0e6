/*
 * Stores a floor CPM for one ad type in the session tracker's map and writes the whole map to the
 * DataStore, but only when no value was stored for that ad type before.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.edit
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

internal class AdTypeValueUpdater(
    private val repository: AdViewRepository,
    private val adType: AdType,
    private val value: Float
) {
    suspend fun update() {
        // Throws ClassCastException if the repository is not a SessionTracker.
        val tracker = repository as SessionTracker
        // A null result also occurs when the map itself is null, and then the let below skips the
        // write.
        if (tracker.fcpmByAdType?.putIfAbsent(adType, value) == null) {
            tracker.fcpmByAdType?.let { values ->
                tracker.dataStore.edit(SaveFloorCpmCoroutine(tracker, values))
            }
        }
    }
}
