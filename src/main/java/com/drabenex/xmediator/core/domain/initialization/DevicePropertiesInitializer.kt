/*
 * Prepares device properties at startup: when the toggle allows it, registers the custom and
 * built-in providers as active, initializes them off the main thread, and then starts the
 * advertising-id fetch without waiting for it.
 */
package com.drabenex.xmediator.core.domain.initialization

import android.app.Activity
import android.app.Application
import com.drabenex.android.xmediator.device_properties.DeviceProperties
import com.drabenex.xmediator.core.utils.XMediatorToggles
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class DevicePropertiesInitializer(
    private val activity: Activity,
    private val initializer: Initializer,
) {
    suspend fun initializeDeviceProperties(scope: CoroutineScope) {
        if (!XMediatorToggles.devicePropertiesEnabled) return

        val custom = DeviceProperties.customProperties
        val context = activity.applicationContext as Application
        val providers = DeviceProperties.providers
        DeviceProperties.activeProviders = custom + providers.toMutableList()

        // Suspends the caller until the providers have initialized, so the advertising-id fetch
        // below starts only afterwards.
        withContext(Dispatchers.Default) {
            DeviceProperties.initializeProviders(context)
        }

        scope.launch {
            initializer.fetchAdvertisingId(activity)
        }
    }
}
