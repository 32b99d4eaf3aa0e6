/*
 * Chooses the network provider once, at construction, by API level, and passes initialize and
 * getProperties straight through to it.
 */
package com.drabenex.android.xmediator.device_properties.device.network

import android.app.Application
import android.os.Build
import com.drabenex.android.xmediator.device_properties.device.network.service.LegacyNetworkInfoProvider
import com.drabenex.android.xmediator.device_properties.device.network.service.NetworkCallbackProvider
import com.drabenex.android.xmediator.device_properties.domain.DevicePropertiesProvider

class NetworkInfoProvider : DevicePropertiesProvider {
    private val delegate: DevicePropertiesProvider =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NetworkCallbackProvider()
        } else {
            LegacyNetworkInfoProvider()
        }

    override fun getProperties() = delegate.getProperties()

    override fun initialize(application: Application) {
        delegate.initialize(application)
    }
}
