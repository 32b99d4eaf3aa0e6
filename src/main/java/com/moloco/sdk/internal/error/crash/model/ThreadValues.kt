/*
 * Serializable wrapper that nests the ThreadInfo list under a values field.
 */
package com.moloco.sdk.internal.error.crash.model

import kotlinx.serialization.Serializable

@Serializable
internal class ThreadValues(
    val values: List<ThreadInfo>
)
