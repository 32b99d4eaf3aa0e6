/*
 * Fills the device attributes and then tells the initializer. When devicePropertiesEnabled is
 * false, load returns at once, so the sources are never set and onDevicePropertiesLoaded is never
 * called. Otherwise load waits for collection to finish before it launches the callback in the
 * given scope.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.utils.XMediatorToggles
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class DevicePropertiesLoader(
    private val activity: Activity,
    private val callbacks: XMediatorInitializer,
) {
    suspend fun load(scope: CoroutineScope) {
        if (!XMediatorToggles.devicePropertiesEnabled) {
            return
        }
        // The cast throws ClassCastException if applicationContext is not an Application.
        val application = activity.applicationContext as Application
        // The active sources are the base sources followed by the additional one
        DeviceAttributesProvider.sources =
            DeviceAttributesProvider.baseSources.toList() + DeviceAttributesProvider.additionalSource
        withContext(kotlinx.coroutines.l0_2.a) {
            DeviceAttributesProvider.collect(application)
        }

        scope.launch {
            callbacks.onDevicePropertiesLoaded(activity)
        }
    }
}
