/*
 * Builds a SessionState from fixed flags and app details plus live data: device info is collected
 * by suspending first, then user properties are read at that moment.
 */
package com.weldedor.android.xmediator.core.internal

internal class SessionStateBuilder(
    val enabled: Boolean,
    val debug: Boolean,
    val settings: AppDetails,
    val tokenProvider: EventBuilder,
    val userPropertiesHolder: UserPropertiesManager
) {

    suspend fun buildState(): SessionState {
        val deviceInfo = tokenProvider.collectDeviceInfo()
        return SessionState(
            enabled,
            debug,
            userPropertiesHolder.userProperties.get(),
            settings,
            deviceInfo
        )
    }
}
