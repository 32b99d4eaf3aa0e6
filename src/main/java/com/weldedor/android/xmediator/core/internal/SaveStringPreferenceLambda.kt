/*
 * DataStore edit step that writes the value under a key built as prefix, colon, placement id;
 * prefix "abc" and placement "p1" give "abc:p1".
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.stringPreferencesKey

class SaveStringPreferenceLambda(private val owner: WaterfallCache2, private val keyPrefix: String, private val value: String) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        val key = stringPreferencesKey(
            "$keyPrefix:${owner.placementId}",
        )
        prefs[key] = value
    }
}
