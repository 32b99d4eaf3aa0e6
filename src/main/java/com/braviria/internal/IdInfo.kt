/*
 * Holds an identifier together with whether ad tracking is limited.
 */
package com.braviria.internal

internal data class IdInfo(val id: String, val isLimitAdTracking: Boolean)
