/*
 * Saves the remote config's raw JSON to preferences, reporting and swallowing any failure.
 */
package com.braviria.internal

internal class RemoteConfigSaver(
    private val config: RemoteConfig,
    private val preferences: PreferencesHolder,
) {
    suspend fun save() {
        try {
            // apiHost and apiUrlPrefix are removed before serializing, so they are never written
            // to the stored config.
            config.originalJson.apply {
                remove("apiHost")
                remove("apiUrlPrefix")
            }

            preferences.prefsProvider.value.edit()
                .putString("remote_config", config.originalJson.toString())
                .apply()
        } catch (e: Exception) {
            ErrorReporter.CORE.report(e) { "Couldn't save remote config" }
        }
    }
}
