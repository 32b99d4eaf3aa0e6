package com.braviria.internal.logger

/**
 * Tags and levels of the SDK's log entries
 */
internal object Logger {

    /**
     * Area of the SDK a log entry belongs to
     */
    enum class Tag {
        ADS,
        ADAPTER,
        CORE,
        NETWORK,
        EVENT,
    }

    /**
     * Severity of a log entry
     */
    enum class Level {
        /**
         * Levels are listed from least to most severe.
         */
        DEBUG,
        INFO,
        WARNING,
        ERROR,
    }
}
