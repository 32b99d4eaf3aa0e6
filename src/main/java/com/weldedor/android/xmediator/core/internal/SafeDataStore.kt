/*
 * Passes every call to a real preferences DataStore and turns each failure into a warning log with
 * the message, a debug log with the full stack trace, and empty preferences. Reads recover inside
 * the flow, so collectors receive one empty snapshot and the flow then completes. Writes recover
 * by returning empty preferences instead of the updated state.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

/**
 * Wraps a DataStore<Preferences> so that read and write failures are logged through
 * the SDK logger and fall back to empty preferences instead of crashing.
 */
internal class SafeDataStore(
    private val delegate: DataStore<Preferences>,
) : DataStore<Preferences> {
    /**
     * catch only handles errors from delegate.data upstream. Exceptions thrown in a collector's
     * own downstream operators still propagate to that collector.
     */
    override val data: Flow<Preferences> =
        delegate.data.catch { cause ->
            XMediatorLogger.warning(Category.dataStore) { "DataStore read failed: ${cause.message}" }
            XMediatorLogger.debug(Category.dataStore) { "DataStore read failed: ${cause.stackTraceToString()}" }
            emit(emptyPreferences())
        }

    override suspend fun updateData(transform: suspend (t: Preferences) -> Preferences): Preferences =
        try {
            delegate.updateData(transform)
        } catch (cause: Throwable) {
            XMediatorLogger.warning(Category.dataStore) { writeFailedText(cause) }
            XMediatorLogger.debug(Category.dataStore) { writeFailedMessage(cause) }
            emptyPreferences()
        }

    companion object {
        private fun writeFailedText(cause: Throwable): String = "DataStore write failed: ${cause.message}"

        private fun writeFailedMessage(cause: Throwable): String =
            "DataStore write failed: ${cause.stackTraceToString()}"
    }
}
