package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.withContext

/**
 * Loads the values for [label] from the provider of [owner]. A missing provider gives null;
 * any failure is logged and gives null as well.
 */
private class SafeValuesLoader(private val owner: ValuesSource, private val label: String) {

    suspend fun load(): List<*>? {
        return try {
            val provider = owner.provider ?: return null
            // Values are produced on the provider's own dispatcher, and load resumes in the
            // caller's context afterward.
            withContext(provider.dispatcher) {
                provider.provideValues(label)
            }
        } catch (e: Throwable) {
            XMediatorLogger.warning { provideValuesCatchingMessage(e) }
            XMediatorLogger.debug { provideValuesCatchingDebugMessage(e) }
            null
        }
    }
}
