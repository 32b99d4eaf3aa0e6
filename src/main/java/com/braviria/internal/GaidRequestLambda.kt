/*
 * Coroutine body that fetches the advertising ID and caches it on the provider;
 * AdvertisingIdProvider runs it with withContext on the io dispatcher.
 */
package com.braviria.internal

import com.braviria.internal.identifier.IdProvider
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.CoroutineScope

@Suppress("TooGenericExceptionCaught")
internal class GaidRequestLambda(
        private val provider: AdvertisingIdProvider
) : suspend (CoroutineScope) -> IdProvider.IdInfo? {

    override suspend operator fun invoke(scope: CoroutineScope): IdProvider.IdInfo? = try {
        val info = AdvertisingIdClient.getAdvertisingIdInfo(provider.context)
        // A null id is stored as empty; once set, idInfo makes getOrRequest return it without
        // fetching again.
        provider.idInfo = IdProvider.IdInfo(info.id.orEmpty(), info.isLimitAdTrackingEnabled)
        provider.idInfo
    } catch (e: Exception) {
        ErrorReporter.CORE.error(e) { requestGaidErrorMessage() }
        null
    }

    private fun requestGaidErrorMessage() = "Couldn't request GAID"
}
