/*
 * Wipes every preference in the given store's DataStore in a single edit.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.edit

internal class CdnFallbackConfigurationWriter(private val store: PreferencesStorage) {
  suspend fun clear() {
    store.dataStore.edit { it.clear() }
  }
}
