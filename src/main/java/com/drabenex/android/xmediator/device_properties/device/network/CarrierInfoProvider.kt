/*
 * Reports the network operator name under the carrier key. The TelephonyManager is obtained only
 * when the carrier toggle is on during initialize.
 */
package com.drabenex.android.xmediator.device_properties.device.network

import android.app.Application
import android.content.Context
import android.telephony.TelephonyManager
import com.drabenex.android.xmediator.device_properties.domain.DeviceProperty
import com.drabenex.android.xmediator.device_properties.domain.DevicePropertiesProvider
import com.drabenex.android.xmediator.device_properties.domain.lowerCaseKey
import com.drabenex.xmediator.core.utils.XMediatorToggles

class CarrierInfoProvider : DevicePropertiesProvider {
    private var telephonyManager: TelephonyManager? = null

    override fun initialize(application: Application) {
        if (XMediatorToggles.carrierInfoEnabled) {
            telephonyManager = application.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        }
    }

    override fun getProperties(): Map<String, String> {
        // The toggle is checked again here, so turning it off hides the name. The result is an
        // empty string when the toggle is off, when no manager was obtained, or when the name is
        // null.
        return mapOf(
            DeviceProperty.CARRIER.lowerCaseKey() to ((if (XMediatorToggles.carrierInfoEnabled) telephonyManager?.networkOperatorName else null) ?: ""),
        )
    }
}
