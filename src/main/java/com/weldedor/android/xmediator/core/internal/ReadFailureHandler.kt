/*
 * Given the collector and the error that stopped a preferences read, logs only the message at
 * warning level and the full stack trace at debug level, then emits empty preferences.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.flow.FlowCollector

// Logs a failed DataStore read and falls back to empty preferences.
internal class ReadFailureHandler {

    suspend operator fun invoke(collector: FlowCollector<Preferences>, cause: Throwable) {
        XMediatorLogger.warning(Category.dataStore) { "DataStore read failed: ${cause.message}" }
        XMediatorLogger.debug(Category.dataStore) { "DataStore read failed: ${cause.stackTraceToString()}" }
        // Emitting empty preferences lets collectors see every key as missing rather than receive
        // the error.
        collector.emit(emptyPreferences())
    }
}
