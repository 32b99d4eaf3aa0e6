/*
 * Writes a string into mutable preferences under the owner's cache key, overwriting any earlier
 * value.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.MutablePreferences

internal class SavePreferenceAction(
    private val owner: WaterfallConfigCache,
    private val value: String,
) {
    fun savePreference(preferences: MutablePreferences) {
        preferences[owner.cacheKey] = value
    }
}
