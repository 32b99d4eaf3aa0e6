/*
 * Holds one pending row's id, event id and timestamp as plain read-only values.
 */
package com.moloco.sdk.internal.error.crash.data.local

internal class PendingEventRow(val rowId: Long, val eventId: String, val timestamp: Long)
