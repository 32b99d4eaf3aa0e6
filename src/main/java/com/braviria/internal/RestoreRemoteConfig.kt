/*
 * Rebuilds a RemoteConfig from the "remote_config" string in the owner's preferences. The apiHost
 * and apiUrlPrefix keys are removed before construction, so restored data carries neither. A
 * missing or empty entry, bad JSON or a constructor failure is logged and yields null.
 */
package com.braviria.internal

import org.json.JSONObject

internal class RestoreRemoteConfig(private val owner: PreferencesHolder) {
    suspend fun restore(): RemoteConfig? {
        val preferences = owner.prefsProvider.value
        val remoteConfig = preferences.getString("remote_config", null)
        if (remoteConfig.isNullOrEmpty()) {
            ErrorReporter.CORE.log { skipMessage() }
            return null
        }
        try {
            val json = JSONObject(remoteConfig)
            json.remove("apiHost")
            json.remove("apiUrlPrefix")
            return RemoteConfig(json)
        } catch (e: Exception) {
            ErrorReporter.CORE.log(e) { failureMessage() }
            return null
        }
    }

    private companion object {
        fun skipMessage(): String {
            return "Restore remote config skipped, cause: no cache."
        }

        fun failureMessage(): String {
            return "Restore remote config failed, cause: "
        }
    }
}
