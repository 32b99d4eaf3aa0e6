/*
 * Saves the init config as JSON under the waterfall metadata key and the clock's current millis
 * under the time key, both in the same MutablePreferences edit.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.MutablePreferences

internal class PreferencesWriter(
    private val config: WriterConfig,
    private val initConfig: InitConfig,
) {
    suspend fun write(prefs: MutablePreferences) {
        // The stored config leaves out the partners.
        prefs[config.waterfallMetaDataKey] = config.gson.toJson(
            initConfig.copy(
                partners = null
            )
        )
        prefs[config.initConfigTimeLabelKey] = config.clock.currentTimeMillis()
    }
}
