/*
 * Fills each of TraceHeaderInterceptor's three static identity fields only when it is null or
 * empty. The user id comes from user properties, the advertising id from the consent store and the
 * country from the network monitor.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.UserProperties

internal class IdentityInitLambda(private val owner: TraceHeaderInterceptor) {
    suspend operator fun invoke() {
        TraceHeaderInterceptor.userId = TraceHeaderInterceptor.userId.takeIf { !it.isNullOrEmpty() }
            ?: (owner.configStore.userPropertiesProvider.get() as UserProperties).userId.orEmpty()
        TraceHeaderInterceptor.advertisingId = TraceHeaderInterceptor.advertisingId.takeIf { !it.isNullOrEmpty() }
            ?: owner.consentStore.getOrCreateId()
        TraceHeaderInterceptor.countryIso = TraceHeaderInterceptor.countryIso.takeIf { !it.isNullOrEmpty() }
            ?: owner.networkMonitor.resolve().store
    }
}
