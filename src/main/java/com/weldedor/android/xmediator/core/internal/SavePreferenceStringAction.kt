/*
 * Stores a string under the installation-id preference key of InstallationIdRepository, replacing
 * any stored value.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.MutablePreferences

internal class SavePreferenceStringAction(
    private val value: String,
) {
    fun savePreference(preferences: MutablePreferences) {
        preferences[InstallationIdRepository.idPreferenceKey] = value
    }
}
