/*
 * Stores true under ConsentInformationRepository.CHILD_DIRECTED_KEY in the mutable DataStore
 * preferences it is given.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.MutablePreferences

internal class PreferenceWriter(private val state: MutablePreferences) {
    fun write() {
        state[ConsentInformationRepository.CHILD_DIRECTED_KEY] = true
    }
}
