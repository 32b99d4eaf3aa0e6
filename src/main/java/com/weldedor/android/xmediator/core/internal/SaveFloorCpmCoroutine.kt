/*
 * Copies the floor CPM of each ad type from the concurrent map into mutable DataStore preferences,
 * under a float key built from the type's value.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.floatPreferencesKey
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import java.util.concurrent.ConcurrentHashMap

internal class SaveFloorCpmCoroutine(
    private val store: SessionTracker,
    private val floorCpms: ConcurrentHashMap<AdType, Float>
) {
    operator fun invoke(prefs: MutablePreferences) {
        val keys = AdType.entries.map { type ->
            type to floatPreferencesKey("x3m_fcpm_${type.value}")
        }
        for ((type, key) in keys) {
            // Types with no floor in the map are skipped, leaving any value already saved under
            // their key unchanged.
            val floor = floorCpms[type] ?: continue
            prefs[key] = floor
        }
    }
}
