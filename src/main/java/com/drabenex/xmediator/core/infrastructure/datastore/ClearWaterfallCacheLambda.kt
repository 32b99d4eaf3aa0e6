/*
 * Empties every entry in the given mutable preferences, not only waterfall keys.
 */
package com.drabenex.xmediator.core.infrastructure.datastore

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun ClearWaterfallCacheLambda(preferences: MutablePreferences) {
    preferences.clear()
}
