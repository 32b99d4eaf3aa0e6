/*
 * Returns the first value that MediationNamesFlow derives from the store's preferences, or null if
 * nothing is emitted.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull

internal class MediationNamesCollectorLambda(
    private val source: UserContextStore,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? =
        MediationNamesFlow(source.dataStore.data).firstOrNull()
}
