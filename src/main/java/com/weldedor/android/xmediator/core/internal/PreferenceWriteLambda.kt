/*
 * DataStore edit block that writes the owner's current session count under SessionTracker's key,
 * replacing any stored value.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.MutablePreferences

internal class PreferenceWriteLambda(private val owner: SessionTracker) {
    suspend operator fun invoke(prefs: MutablePreferences) {
        prefs[SessionTracker.sessionCountKey] = owner.getSessionCount()
    }
}
