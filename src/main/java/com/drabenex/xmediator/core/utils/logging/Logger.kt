package com.drabenex.xmediator.core.utils.logging

/**
 * Abstraction for Logs production.
 */
interface Logger {

    /**
     * Initialize the Logger API.
     */
    suspend fun init()

    /**
     * The Logger contract to use.
     *
     * @param timestamp The timestamp of the log.
     * @param category The category of the log.
     * @param level The level of the log.
     * @param message The message of the log.
     */
    fun log(
        timestamp: Long?,
        category: Category,
        level: Level,
        message: String,
    )

    /**
     * Cancel the Logger API.
     */
    fun cancel()
}
