/*
 * Reports whether Huawei Mobile Services can be used. It returns false when the OpenDevice class
 * is missing, when the availability call returns anything other than 0, or when any step throws;
 * failures are logged as warnings.
 */
package com.braviria.internal

import com.huawei.hms.api.HuaweiApiAvailability

private class HuaweiAvailabilityCheck(private val owner: AdvertisingIdProvider3) : () -> Boolean {
    override fun invoke(): Boolean {
        try {
            try {
                Class.forName("com.huawei.hms.opendevice.OpenDevice")
            } catch (e: Throwable) {
                ErrorReporter.CORE.warning(ClassNotFoundMessage("com.huawei.hms.opendevice.OpenDevice"))
                return false
            }

            return HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(owner.context) == 0
        } catch (e: Throwable) {
            ErrorReporter.CORE.warning(OdidUnavailableMessage(e))
        }

        return false
    }
}
