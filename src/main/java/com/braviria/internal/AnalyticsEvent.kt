/*
 * Names one analytics event with optional parameters; by default each gets a random UUID and its
 * creation time in epoch milliseconds.
 */
package com.braviria.internal

import java.util.UUID

internal data class AnalyticsEvent(
    val name: String,
    val id: String = UUID.randomUUID().toString(),
    val time: Long = System.currentTimeMillis(),
    val params: Map<String, Any>? = null,
) {
    override fun toString(): String = "Event(name=$name, id=$id, time=$time, params=$params)"
}
