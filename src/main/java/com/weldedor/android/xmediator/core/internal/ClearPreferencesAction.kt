/*
 * Removes the user-context key from mutable DataStore preferences; other keys stay untouched.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.MutablePreferences

internal class ClearPreferencesAction {
    fun clearPreferences(preferences: MutablePreferences) {
        preferences.remove(USER_CONTEXT_KEY)
    }
}
