package com.drabenex.xmediator.core.domain.consent

import com.drabenex.xmediator.core.domain.tracking.DeviceInfo2

/**
 * Leaves out the advertising id when the app says its user is a child.
 */
internal class ChildDirectedClearProcessor(private val consentRepository: ConsentRepository) {
    fun process(deviceInfo: DeviceInfo2): DeviceInfo2 =
        if (consentRepository.getLatestConsent()?.isChildDirected == true) deviceInfo.copy(ifa = null) else deviceInfo
}
