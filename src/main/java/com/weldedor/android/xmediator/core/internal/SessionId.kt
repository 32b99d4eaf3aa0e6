/*
 * Session attribute carrying a single session identifier string.
 */
package com.weldedor.android.xmediator.core.internal

data class SessionId(
    val sessionId: String,
) : SessionAttribute()
