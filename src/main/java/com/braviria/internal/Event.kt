package com.braviria.internal

import java.util.UUID

/**
 * id and time are evaluated per construction, so every new Event gets a fresh pair.
 */
internal data class Event(
    /**
     * Event name
     */
    val name: String,
    /**
     * Event id
     */
    val id: String = UUID.randomUUID().toString(),
    /**
     * Timestamp in milliseconds of creating at local device
     */
    val time: Long = System.currentTimeMillis(),
    /**
     * Event parameters
     */
    val params: Map<*, *>? = null,
)
