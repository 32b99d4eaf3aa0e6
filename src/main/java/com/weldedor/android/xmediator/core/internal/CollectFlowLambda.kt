package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.flow.first

internal class CollectFlowLambda(
    private val source: HostRepositoryImpl,
) {
    /**
     * Suspends until the first mapped value arrives, then stops collecting.
     */
    suspend fun run(): Any? =
        PreferencesMappingFlow(source.dataStore.data).first()
}
