package com.braviria.internal

/**
 * Supplies the log text used when a player can't be unmuted.
 */
private class UnmutePlayerLogMessage : () -> String {
    override fun invoke(): String = "Couldn't unmute player"
}
