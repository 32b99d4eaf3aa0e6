/*
 * DataStore edit step that writes the given string under the store's mappings key, replacing any
 * previous value.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.MutablePreferences

private class PreferenceEditLambda(
    private val store: MediationNamesStore,
    private val value: String,
) {
    suspend operator fun invoke(mutablePreferences: MutablePreferences) {
        mutablePreferences[store.mappingsKey] = value
    }
}
