/*
 * Reports the app's process-wide lifecycle as two lowercase string properties, a visibility flag
 * and a coarse status. initialize sets nothing up, and each getProperties call reads the current
 * state of ProcessLifecycleOwner afresh.
 */
package com.drabenex.android.xmediator.device_properties.device.lifecycle

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.drabenex.android.xmediator.device_properties.domain.AppVisibility
import com.drabenex.android.xmediator.device_properties.domain.DeviceProperty
import com.drabenex.android.xmediator.device_properties.domain.DevicePropertiesProvider
import com.drabenex.android.xmediator.device_properties.domain.LifecycleState
import com.drabenex.android.xmediator.device_properties.domain.lowerCaseKey
import java.util.Locale

class AppLifecycleProvider : DevicePropertiesProvider {
    override fun initialize(application: Application) {}

    override fun getProperties(): Map<String, String> {
        val state = ProcessLifecycleOwner.get().lifecycle.currentState
        val appVisibility =
            when {
                // Only RESUMED counts as visible, so an app that is STARTED but not resumed
                // reports background here while its status below is paused.
                state.isAtLeast(Lifecycle.State.RESUMED) -> AppVisibility.FOREGROUND
                else -> AppVisibility.BACKGROUND
            }
        val lifecycleState =
            when {
                state.isAtLeast(Lifecycle.State.RESUMED) -> LifecycleState.RESUMED
                // The checks run from the highest state down and the first match wins; INITIALIZED
                // and DESTROYED fall through to UNKNOWN.
                state.isAtLeast(Lifecycle.State.STARTED) -> LifecycleState.PAUSED
                state.isAtLeast(Lifecycle.State.CREATED) -> LifecycleState.CREATED
                else -> LifecycleState.UNKNOWN
            }
        // Values are enum names lowercased with Locale.US, so RESUMED gives "resumed" whatever the
        // device locale.
        return mapOf(
            DeviceProperty.LIFECYCLE_APP_VISIBILITY.lowerCaseKey() to appVisibility.name.lowercase(Locale.US),
            DeviceProperty.LIFECYCLE_STATUS.lowerCaseKey() to lifecycleState.name.lowercase(Locale.US),
        )
    }
}
