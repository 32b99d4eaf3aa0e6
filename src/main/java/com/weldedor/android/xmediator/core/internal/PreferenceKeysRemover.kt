package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Removes the preference keys of [owner] and the shared keys of [PreferencesStore]
 * from a DataStore preferences store.
 */
private class PreferenceKeysRemover(
    private val owner: PreferencesStore,
) {

    /**
     * The owner's two keys and both shared keys are removed; a key that is absent leaves the store
     * unchanged.
     */
    fun remove(prefs: MutablePreferences) {
        prefs.remove(owner.primaryKey)
        prefs.remove(owner.secondaryKey)
        prefs.remove(PreferencesStore.sharedPrimaryKey)
        prefs.remove(PreferencesStore.sharedSecondaryKey)
    }
}
