/*
 * Adds one error report's timestamp, as a string, to the set of reported timestamps stored under
 * the owner's key in mutable preferences.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.MutablePreferences

internal class AddToSetEditor(
    private val preferences: MutablePreferences,
    private val owner: NativeCrashReporter,
    private val event: ErrorReport
) {
    operator fun invoke() {
        // A missing key starts as an empty set, and a timestamp already present leaves the set
        // unchanged.
        val reportedErrors = preferences[owner.reportedKey] ?: emptySet()
        preferences[owner.reportedKey] = reportedErrors + event.timestamp.toString()
    }
}
