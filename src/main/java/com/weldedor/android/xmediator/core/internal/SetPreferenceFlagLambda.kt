/*
 * Edit block for a preferences data store that toggles the forced flag. Enabling writes true, and
 * disabling deletes the key, so the flag then reads as absent rather than false.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.MutablePreferences

/** Stores the forced flag when enabled, otherwise removes it. */
internal class SetPreferenceFlagLambda(
    private val enabled: Boolean
) : suspend (MutablePreferences) -> Unit {

    override suspend operator fun invoke(preferences: MutablePreferences) {

        if (this.enabled) {

            val key = AdQualityTestModeProvider.FORCED_KEY
            preferences[key] = true
        } else {

            val key2 = AdQualityTestModeProvider.FORCED_KEY
            preferences.remove(key2)
        }
    }
}
