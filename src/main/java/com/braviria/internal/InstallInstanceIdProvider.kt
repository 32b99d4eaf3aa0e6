/*
 * Returns a per-install id: a random UUID created on the first call, saved under
 * "appInstallInstanceId", and read back on later calls.
 */
package com.braviria.internal

import java.util.UUID

class InstallInstanceIdProvider(
    private val appContextHolder: AppContextHolder
) : () -> String {
    override fun invoke() = appContextHolder.prefsProvider.value.getString("appInstallInstanceId", "").orEmpty().ifEmpty {
        UUID.randomUUID().toString().apply {
            appContextHolder.prefsProvider.value.edit().putString("appInstallInstanceId", this).apply()
        }
    }
}
