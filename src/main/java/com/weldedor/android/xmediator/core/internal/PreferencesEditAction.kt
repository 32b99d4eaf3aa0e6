/*
 * Suspend function object that calls d on the b_2 it receives, passing
 * ConsentInformationRepository.CHILD_DIRECTED_KEY.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.b_2

class PreferencesEditAction : suspend (b_2) -> Unit {
    override suspend fun invoke(preferences: b_2) {
        preferences.d(ConsentInformationRepository.CHILD_DIRECTED_KEY)
    }
}
