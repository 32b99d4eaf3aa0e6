/*
 * DataStore edit step that writes the constructor's string under HostStorage.currentHostKey,
 * replacing any value already stored there.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.MutablePreferences

class SetStringPreferenceSuspendLambda(private val key: String) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(values: MutablePreferences) {
        values[HostStorage.currentHostKey] = key
    }
}
