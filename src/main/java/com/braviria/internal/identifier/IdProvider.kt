/*
 * Declares a source of an identifier that can be awaited, read as the last known value, and
 * checked for availability and limit-ad-tracking.
 */
package com.braviria.internal.identifier

import com.braviria.InternalAPI

@InternalAPI
public interface IdProvider {
    public data class IdInfo(
        val id: String,
        val isLimitAdTracking: Boolean
    )

    public suspend fun getOrRequest(): IdInfo?

    public val isAvailable: Boolean

    public fun getIdLast(): String?

    public val isLimitAdTracking: Boolean
}
