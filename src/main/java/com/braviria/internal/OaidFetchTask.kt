package com.braviria.internal

import com.braviria.internal.identifier.IdProvider
import com.huawei.hms.ads.identifier.AdvertisingIdClient

/**
 * Asks Huawei services for the OAID and keeps it in the provider; null when they cannot answer.
 */
internal class OaidFetchTask(private val provider: HuaweiIdProvider) {
    operator fun invoke(): IdProvider.IdInfo? = try {
        val info = AdvertisingIdClient.getAdvertisingIdInfo(provider.context)
        IdProvider.IdInfo(info.id, info.isLimitAdTrackingEnabled).also { provider.idInfo = it }
    } catch (e: Exception) {
        ErrorReporter.CORE.error(e) { "Couldn't request OAID" }
        null
    }
}
