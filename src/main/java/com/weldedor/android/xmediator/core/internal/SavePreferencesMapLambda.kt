/*
 * DataStore edit step that stores the map as Gson JSON under REMOTE_CONFIG_KEY, or removes that
 * key when the map is null.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.MutablePreferences

class SavePreferencesMapLambda(private val map: Map<String, Any>?, private val owner: RemoteConfigRepository) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        map?.let {
            prefs[RemoteConfigRepository.REMOTE_CONFIG_KEY] = owner.gson.toJson(it)
        } ?: prefs.remove(RemoteConfigRepository.REMOTE_CONFIG_KEY)
    }
}
