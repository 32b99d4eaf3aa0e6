/*
 * Removes the stored installation id entry from the given mutable preferences.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun clearPreferencesAction2(
    it: MutablePreferences,
) {
    it.remove(InstallationIdRepository.idPreferenceKey)
}
