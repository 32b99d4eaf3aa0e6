/*
 * Decides whether Huawei Mobile Services can supply an advertising id. The HMS advertising id
 * client class must load, and HuaweiApiAvailability must report status 0 for the provider's
 * context. A class that fails to load is reported and gives false. Any other throwable is reported
 * as a native event error and also gives false.
 */
package com.braviria.internal

import com.huawei.hms.api.HuaweiApiAvailability

internal class HmsAvailabilityCheck(private val provider: AdvertisingIdProvider2) :
    Function0<Boolean> {

    override fun invoke() =
        try {
            val hmsClassFound =
                try {
                    Class.forName("com.huawei.hms.ads.identifier.AdvertisingIdClient")
                    true
                } catch (e: Throwable) {
                    ErrorReporter.CORE.report(ClassNotFoundMessage("com.huawei.hms.ads.identifier.AdvertisingIdClient"))
                    false
                }
            // Status 0 means HMS is available
            hmsClassFound &&
                HuaweiApiAvailability.getInstance()
                    .isHuaweiMobileServicesAvailable(provider.context) == 0
        } catch (e: Throwable) {
            ErrorReporter.CORE.report(NativeEventError(e))
            false
        }
}
